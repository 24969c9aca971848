/*
 * Collects the upload form's values from UploadHousesActivity into a POST parameter map and
 * submits it to either the company or the agent endpoint. The activity's mIsCompany flag chooses
 * both the key prefix and the endpoint, so the two always agree. The reply goes to
 * CommitHouseResultHandler, wrapped in AddHouseCompanyCallback or AddHouseAgentCallback.
 */
package ellero.gsf.activity

import ellero.gsf.net.NetWorks

internal class CommitHouseAction(val activity: UploadHousesActivity) : () -> Unit {
    override fun invoke() {
        // Validation must pass first; a false result returns before any map is built or request is
        // sent.
        if (!activity.checkParameters()) {
            return
        }

        // Company uploads use the "hou" key prefix, agent uploads the "agent" prefix
        val type = if (activity.mIsCompany) "hou" else "agent"
        val postParameters = hashMapOf<String, String>()
        // hou_id is added only when non-empty, so a blank ID sends no key at all rather than an
        // empty value.
        if (!activity.mHouID.isEmpty()) {
            postParameters.put("hou_id", activity.mHouID)
        }
        postParameters.put("city_id", activity.mCityID.toString())
        postParameters.put("${type}_pic", activity.mImages)
        postParameters.put("${type}_pirce", activity.mPrice)
        postParameters.put("${type}_content", activity.mHouseContent)
        postParameters.put("${type}_names", activity.mHouseName)
        postParameters.put("${type}_address", activity.mHouseAddress)
        // Ornament labels map in listed order to "0" through "4", so "简装" gives "1"; any other
        // text, including an unset label, is sent as an empty string.
        postParameters.put("${type}_br", when (activity.mHouseOrnamentLevel) {
            "毛坯" -> "0"
            "简装" -> "1"
            "中等装" -> "2"
            "精装" -> "3"
            "豪华装" -> "4"
            else -> ""
        })
        postParameters.put("${type}_steel", activity.mCompanyName)
        postParameters.put("${type}_opentime", activity.mOpenTime)
        postParameters.put("${type}_datetime", activity.mCommitTime)
        postParameters.put("${type}_area", activity.mArea)
        postParameters.put("${type}_pertype", activity.mPropertyType)
        postParameters.put("${type}_greerate", activity.mGreenrate)
        postParameters.put("${type}_plotrate", activity.mPlotrate)
        postParameters.put("${type}_number", activity.mHouseNumber)
        postParameters.put("${type}_spot", activity.mStallCount)
        postParameters.put("${type}_perty", activity.mPropertyName)
        postParameters.put("${type}_pertyfee", activity.mPropertyPrice)
        postParameters.put("${type}_tel", activity.mPower)
        postParameters.put("${type}_water", activity.mWater)
        postParameters.put("${type}_gas", activity.mGas)
        postParameters.put("${type}_point", activity.mHouseContent)
        // Status labels map to "0", "1" or "2" as listed, so "售罄" gives "2"; unmatched text is
        // sent as an empty string.
        postParameters.put("${type}_status", when (activity.mStatus) {
            "在售" -> "0"
            "待售" -> "1"
            "售罄" -> "2"
            else -> ""
        })
        postParameters.put("${type}_qjurl", activity.mPanoramaUrl)
        postParameters.put("${type}_equity", activity.mHouseYear)
        postParameters.put("${type}_card", activity.mCredential)

        // One result handler serves both endpoints; only the wrapping callback class differs.
        val callBack = CommitHouseResultHandler(this)
        if (activity.mIsCompany) {
            NetWorks.addHouseCompany(postParameters, AddHouseCompanyCallback(callBack))
        } else {
            NetWorks.addHouseAgent(postParameters, AddHouseAgentCallback(callBack))
        }
    }
}
