/*
 * Wraps a result function and forwards each company upload reply to it unchanged.
 */
package ellero.gsf.activity

import ellero.gsf.entity.BaseEntity

internal class AddHouseCompanyCallback(val callBack: (BaseEntity<List<String>>) -> Unit) : (BaseEntity<List<String>>) -> Unit {
    override fun invoke(result: BaseEntity<List<String>>) {
        callBack(result)
    }
}
