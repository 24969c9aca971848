/*
 * Generic event that pairs an integer code with a payload of type T.
 */
package ellero.gsf.event

data class BaseEvent<T>(
    var code: Int,
    var data: T
) {
}
