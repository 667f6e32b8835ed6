/*
 * Masks an account string by replacing every character except the last few with '*'. Input no
 * longer than the kept count comes back unchanged.
 */
package app.utils

object AccountMasker {

    /**
     * 银行类账户账号处理
     * @param accountNumber
     * @param encryptLength : 默认后3位不加密
     */
    @JvmStatic
    fun maskAccountNumber(accountNumber: String, vararg encryptLength: Int): String {
        var message = accountNumber
        val len = if (encryptLength.isNotEmpty()) encryptLength[0] else 3
        try {
            if (message.length > len) {
                val sb = StringBuffer(message.length)
                var index = 0
                // Keeps the characters whose index is above length-(len+1): for "6228480012" with
                // len 3 that is indices 7 to 9, giving "*******012".
                message.forEach { char ->
                    if (index > message.length - (len + 1)) {
                        sb.append(char)
                    } else {
                        sb.append('*')
                    }
                    index++
                }
                message = sb.toString()
            }
        } catch (e: Exception) {
        }
        return message
    }
}
