/*
 * onPick receives the chosen city with its position; onLocate takes no data.
 */
package ellero.gsf.widget.citypicker.adapter.citypicker.adapter

import ellero.gsf.widget.citypicker.adapter.citypicker.model.City

interface OnPickListener {
    fun onPick(position: Int, data: City)

    fun onLocate()
}
