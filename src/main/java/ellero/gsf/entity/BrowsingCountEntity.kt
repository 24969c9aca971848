/*
 * Pairs the integers access_id and access_hits in one mutable data-class value.
 */
package ellero.gsf.entity

data class BrowsingCountEntity constructor(
    var access_id :Int,
    var access_hits :Int
)
