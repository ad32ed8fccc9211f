package com.zenderio.mgyy.utils

import android.content.Context
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/**
 * MMKV 工具类 - 基于腾讯 MMKV 封装的键值存储工具
 *
 * 功能：
 * - 支持的数据类型：String/Int/Long/Boolean/Float/Double
 * - 支持对象自动序列化存储（依赖 Gson）
 * - 单例模式，全局唯一实例
 *
 * 使用步骤：
 * 1. 在Application中初始化：MmkvUtils.init(this)
 * 2. 基本数据类型存取：
 *    - MmkvUtils.putString("key", "value")
 *    - MmkvUtils.getString("key")
 * 3. 自定义对象存取：
 *    - MmkvUtils.putObject("user", userObj)
 *    - MmkvUtils.getObject("user", User::class.java)
 */
object MmkvUtils {
    /**
     * MMKV 实例 - 使用 lazy 实现单例
     * 线程安全的懒加载实现
     */
    private val mmkv by lazy { MMKV.defaultMMKV() }

    /**
     * Gson 实例 - 使用 lazy 实现单例
     * 注意：如果需要自定义 Gson 配置，修改此处初始化
     */
    private val gson by lazy { Gson() }

    /**
     * 初始化 MMKV（需在Application中调用）
     * @param context 上下文（建议使用ApplicationContext）
     */
    fun init(context: Context) {
        // Must run before any other method here, because the lazy instance is created on first
        // access.
        MMKV.initialize(context)
    }

    // region 基本类型读写
    fun putString(key: String, value: String) {
        mmkv.encode(key, value)
    }
    /**
     * decodeString can return null, so the default is applied a second time here.
     */
    fun getString(key: String, defaultValue: String = ""): String =
        mmkv.decodeString(key, defaultValue)?:defaultValue

    fun putInt(key: String, value: Int) {
        mmkv.encode(key, value)
    }
    fun getInt(key: String, defaultValue: Int = 0): Int =
        mmkv.decodeInt(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        mmkv.decodeBool(key, defaultValue)

    fun putLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }
    fun getLong(key: String, defaultValue: Long = 0L): Long =
        mmkv.decodeLong(key, defaultValue)

    fun putFloat(key: String, value: Float) {
        mmkv.encode(key, value)
    }
    fun getFloat(key: String, defaultValue: Float = 0f): Float =
        mmkv.decodeFloat(key, defaultValue)
    // endregion

    // region 对象存储（自动序列化）
    /**
     * 存储自定义对象（Kotlin 版本）
     * @param T 对象类型（需可序列化）
     * @param key 存储key
     * @param obj 要存储的对象
     */
    fun <T : Any?> putObject(key: String, obj: T?) {
        // A null object removes the key, so getObject afterwards returns null rather than stale
        // data.
        if (obj == null) {
            mmkv.remove(key)
            return
        }
        mmkv.encode(key, gson.toJson(obj))
    }
    /**
     * 获取自定义对象（Kotlin 版本）
     * @param T 目标类型
     * @param key 存储key
     * @return 反序列化后的对象，若不存在返回 null
     */
    fun <T : Any> getObject(key: String, clazz: Class<T>): T? {
        val json = mmkv.decodeString(key)?: return null
        // Throws if the stored string is not valid JSON for clazz.
        return gson.fromJson(json, clazz)
    }

    // endregion
    fun <T> putList(key: String, list: List<T>?){
        if(list == null){
            mmkv.remove(key)
            return
        }
        mmkv.encode(key, gson.toJson(list))
    }

    /**
     * Same behaviour as getLong.
     */
    fun decodeLong(key: String,defaultValue: Long = 0L): Long =
        mmkv.decodeLong(key,defaultValue)

    // region 通用支持
    /**
     * 类型安全的通用读写
     * @param key 存储key
     * @param value 要存储的值（支持：String/Int/Long/Boolean/Float/Double/Set<String>/Parcelable）
     * @throws IllegalArgumentException 如果value类型不支持
     */
    @Suppress("UNCHECKED_CAST")
    fun encode(key: String, value: Any?) {
        // The first matching branch wins. For example, a Parcelable that is also a Set is stored
        // as a Parcelable.
        when(value){
            null -> remove(key)
            is String -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
            is ByteArray -> mmkv.encode(key, value)
            is Parcelable -> mmkv.encode(key, value)
            is Set<*> -> {
                // Throws IllegalArgumentException on any non-String element. An empty set passes.
                require(value.all { it is String }) { "Set must contain only String elements" }
                mmkv.encode(key, value as Set<String>)
            }
            //List
            is List<*> -> mmkv.encode(key, gson.toJson(value))
            //Map
            is Map<*,*> -> mmkv.encode(key, gson.toJson(value))

            //Enum
            is Enum<*> -> {
                // Enums are stored by name; read them with getString and map the name back with
                // valueOf.
                mmkv.encode(key, value.name)
            }
            else -> {
                // 尝试使用 Gson 序列化对象
                try {
                    mmkv.encode(key, gson.toJson(value))
                } catch (e: Exception) {
                    // The original exception is not kept as the cause.
                    throw IllegalArgumentException("Unsupported type: ${value.javaClass.name}")
                }
            }
        }
    }

    fun <T> getList(key: String,clazz: Class<T>): List<T> {

        // A missing key yields an empty list, not null.
        val json = mmkv.decodeString(key) ?: return emptyList()

        // The parameterized type lets Gson build elements of clazz instead of generic maps, which
        // type erasure would otherwise give.
        val type = TypeToken.getParameterized(List::class.java,clazz).type

        return gson.fromJson(json, type)
    }

    /**
     * 删除存储项
     * @param key 要删除的key
     */
    fun remove(key: String) = mmkv.removeValueForKey(key)

    /**
     * 清空所有存储
     * 注意：此操作不可逆！
     */
    fun clearAll() = mmkv.clearAll()

    /**
     * 检查key是否存在
     * @param key 要检查的key
     * @return 是否存在
     */
    fun containsKey(key: String): Boolean = mmkv.containsKey(key)

    /**
     * 获取所有keys
     * @return 存储的所有key（可能为空数组）
     */
    fun getAllKeys(): Array<String> = mmkv.allKeys() ?: emptyArray()
    // endregion
}
