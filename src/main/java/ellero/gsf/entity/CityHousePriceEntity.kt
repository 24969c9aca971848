/*
 * Holds one per-city price record; month is stored as a Double, unlike the other numbers.
 */
package ellero.gsf.entity

data class CityHousePriceEntity constructor(
    var portion_id: Int,
    var city_id: Int,
    var price: Int,
    var month: Double,
    var city_name: String
)
