/*
 * Text counts as a URI when it starts with a scheme and a colon, as in "content:".
 */
package rs.lib.mp.file

object FileUtil {
    private val scheme = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

    @JvmStatic
    fun isUri(text: String): Boolean {
        return scheme.containsMatchIn(text)
    }
}
