/*
 * Checks a password only by length: eight or more non-newline characters.
 */
package ellero.gsf.utils

object RegexUtils {
    /**
     * 密码长度至少为8位
     */
    fun checkPwd(pwd: String) = Regex(".{8,}").matches(pwd)
}
