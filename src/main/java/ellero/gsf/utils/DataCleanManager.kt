/*
 * Measures and empties the app's internal and external cache directories. Sizes are summed
 * recursively over files, and a null or missing directory counts as zero. Clearing deletes each
 * entry inside a directory but keeps the directory itself.
 */
package ellero.gsf.utils

import android.content.Context

import java.io.File
import java.math.BigDecimal

/**
 * 缓存大小计算与清理（内部缓存与外部缓存目录）
 */
object DataCleanManager {
    fun getTotalCacheSize(context: Context): String {
        return getFormatSize((listOf(context.cacheDir, context.externalCacheDir)).sumOf { getFolderSize(it) }.toDouble())
    }

    fun clearAllCache(context: Context) {
        listOf(context.cacheDir, context.externalCacheDir).forEach { dir -> dir?.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun getFolderSize(file: File?): Long = when {
        file == null || !file.exists() -> 0
        file.isDirectory -> file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
        else -> file.length()
    }

    private fun getFormatSize(size: Double): String {
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024
        // Sizes under 1 KB report as 0K. Otherwise 1536 bytes gives 1.50KB, and 5242880 bytes is
        // divided twice to give 5.00MB. TB is the largest unit.
        if (value < 1) return "0K"
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit]
    }
}
