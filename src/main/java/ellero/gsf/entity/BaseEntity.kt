/*
 * Wraps a payload of any type T with an error flag and message.
 */
package ellero.gsf.entity

data class BaseEntity<T> constructor(
    var errMsg: String,
    var error: Boolean,
    var data: T
)
