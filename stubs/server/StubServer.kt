// Stand-in for the app's backend (the real server can't be had): it answers every path of
// NetWorks.NetService (POST, form fields, token in the "token" header) from its own store, loaded
// fresh from seed.json at each start, plays the SMS gateway (captcha codes are logged and kept in
// `captchas`) and the Aliyun OSS object store the app uploads pictures to (PUT/GET /<bucket>/<key>).
package ellero.gsf.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class StubServer(val port: Int = 8765, private val seedFile: String = "stubs/server/seed.json") {
    /** Captcha codes by phone number, as the SMS gateway would have sent them. */
    val captchas: MutableMap<String, String> = ConcurrentHashMap()
    /** The store: one JSON array of rows per table (users, houses, types, comments, ...). */
    lateinit var db: JsonObject
    /** Login tokens to user ids. */
    val tokens: MutableMap<String, Int> = ConcurrentHashMap()
    /**
     * Uploaded objects are keyed by bucket/key path and kept with their Content-Type. They are
     * held only in memory and emptied by start, so pictures uploaded in one run are gone after a
     * restart, unlike Aliyun OSS, which keeps stored objects.
     */
    private val objects = ConcurrentHashMap<String, Pair<String?, ByteArray>>()
    private val seq = HashMap<String, Int>()
    private var http: HttpServer? = null
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    fun start(): StubServer {
        db = gson.fromJson(File(seedFile).readText(), JsonObject::class.java)
        // Seed pictures are plain URL lists; the app reads them as a JSON array string of {"url"}.
        for ((table, key) in listOf("houses" to "pic", "types" to "hou_ses_pic", "ads" to "ad_pic")) rows(table).forEach { r ->
            r.get(key)?.takeIf { it.isJsonArray }?.let { a -> r.addProperty(key, gson.toJson(a.asJsonArray.map { mapOf("url" to it.asString) })) }
        }
        captchas.clear(); tokens.clear(); objects.clear(); seq.clear()
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { ex -> try { serve(ex) } catch (e: Exception) { e.printStackTrace(); ex.close() } }
            start()
        }
        return this
    }

    fun stop() { http?.stop(0); http = null }

    private class Fail(msg: String) : Exception(msg)
    private fun fail(msg: String): Nothing = throw Fail(msg)

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        /**
         * Only PUT and GET are handled as object-store calls. HEAD and DELETE, which Aliyun OSS
         * answers for objects, fall to the form-route branch below, where an object path matches
         * no route and gets a 404 JSON reply.
         */
        when (ex.requestMethod) {
            "PUT" -> {
                // The body is stored as sent. This stub checks neither the Authorization signature
                // nor a Content-MD5 header, whereas Aliyun OSS rejects a request whose signature
                // or Content-MD5 does not match.
                val bytes = ex.requestBody.readBytes()
                objects[path.trim('/')] = ex.requestHeaders.getFirst("Content-Type") to bytes
                ossHeaders(ex, bytes)
                send(ex, 200, ByteArray(0), null)
            }
            "GET" -> {
                // The whole object is always returned with 200 and any Range header is ignored,
                // while Aliyun OSS answers a valid range with 206 and only the requested bytes.
                val o = objects[path.trim('/')]
                // This error body carries only Code and Message, and no x-oss-request-id header is
                // set on it. Aliyun OSS error replies also carry RequestId and HostId elements and
                // that header.
                if (o == null) send(ex, 404, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>".toByteArray(), "application/xml")
                else { ossHeaders(ex, o.second); send(ex, 200, o.second, o.first ?: "application/octet-stream") }
            }
            else -> {
                val p = path.trim().trim('/').trim()
                val route = routes.keys.firstOrNull { it == p } ?: routes.keys.firstOrNull { it.isNotEmpty() && p.endsWith("/$it") } ?: if (p.isEmpty()) "" else null
                val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                val form = body.split('&').filter { it.isNotEmpty() }.associate {
                    val kv = it.split('=', limit = 2)
                    URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
                }
                val out: JsonElement = if (route == null) wrap(false, "未知接口: $p", JsonNull.INSTANCE) else try {
                    val data = routes.getValue(route)(Req(form, ex.requestHeaders.getFirst("token")))
                    if (route == "news/index/lists") data else wrap(true, "成功", data)
                } catch (e: Fail) { wrap(false, e.message ?: "", JsonNull.INSTANCE) }
                send(ex, if (route == null) 404 else 200, gson.toJson(out).toByteArray(), "application/json; charset=utf-8")
            }
        }
    }

    private fun ossHeaders(ex: HttpExchange, bytes: ByteArray) {
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }
        ex.responseHeaders.set("ETag", "\"$md5\"")
        ex.responseHeaders.set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").take(24).uppercase())
    }

    private fun send(ex: HttpExchange, code: Int, body: ByteArray, type: String?) {
        type?.let { ex.responseHeaders.set("Content-Type", it) }
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        ex.close()
    }

    private fun wrap(ok: Boolean, msg: String, data: JsonElement) = obj("errMsg" to msg, "error" to ok, "data" to data)

    // ---- store helpers ----
    private fun t(name: String): JsonArray = db.getAsJsonArray(name) ?: JsonArray().also { db.add(name, it) }
    private fun rows(name: String) = t(name).map { it.asJsonObject }
    private fun insert(table: String, key: String, row: JsonObject): Int {
        val id = maxOf(rows(table).mapNotNull { it.i(key) }.maxOrNull() ?: 0, seq[table] ?: 0) + 1
        seq[table] = id
        row.addProperty(key, id); t(table).add(row); return id
    }
    private fun delete(table: String, pred: (JsonObject) -> Boolean): Int {
        val keep = rows(table).filterNot(pred)
        val n = t(table).size() - keep.size
        db.add(table, JsonArray().apply { keep.forEach { add(it) } })
        return n
    }
    private fun JsonObject.s(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.i(k: String): Int? = s(k)?.toDoubleOrNull()?.toInt()
    private fun el(v: Any?): JsonElement = when (v) {
        null -> JsonNull.INSTANCE; is JsonElement -> v; is Number -> JsonPrimitive(v); is Boolean -> JsonPrimitive(v)
        is Collection<*> -> JsonArray().apply { v.forEach { add(el(it)) } }
        else -> JsonPrimitive(v.toString())
    }
    private fun obj(vararg p: Pair<String, Any?>) = JsonObject().apply { p.forEach { (k, v) -> add(k, el(v)) } }
    /** Copies fields of [r], each given as "outName=storeName" or just "name". */
    private fun pick(r: JsonObject, vararg m: String) = JsonObject().apply {
        m.forEach { val (o, s) = it.split('=').let { a -> a[0] to a.getOrElse(1) { a[0] } }; add(o, r.get(s) ?: JsonNull.INSTANCE) }
    }
    private fun now() = System.currentTimeMillis() / 1000
    private fun user(id: Int?) = rows("users").firstOrNull { it.i("user_id") == id }
    private fun house(id: String?) = rows("houses").firstOrNull { it.s("id") == id } ?: fail("房源不存在")
    private fun owned(h: JsonObject, u: JsonObject, table: String) =
        h.also { if (it.i("user_id") != u.i("user_id") || it.s("table") != table) fail("无权操作该楼盘") }
    private fun phone(h: JsonObject) = h.s("service") ?: user(h.i("user_id"))?.s("user_mobile") ?: ""

    private inner class Req(val f: Map<String, String>, val token: String?) {
        fun opt(k: String) = f[k]?.trim()?.takeIf { it.isNotEmpty() }
        operator fun get(k: String) = opt(k) ?: fail("缺少参数 $k")
        val me: JsonObject? get() = token?.let { tokens[it] }?.let { user(it) }
        val user: JsonObject get() = me ?: fail("请先登录")
        val uid: Int get() = user.i("user_id")!!
    }

    private fun mobile(r: Req) = r["mobile"].also { if (!Regex("1\\d{10}").matches(it)) fail("手机号格式错误") }
    private fun checkCode(r: Req, m: String) { if (captchas[m] == null || captchas[m] != r["code"]) fail("验证码错误") }
    private fun pwd(v: String) = v.also { if (it.length < 8) fail("密码长度至少为8位") }
    private fun byMobile(m: String) = rows("users").firstOrNull { it.s("user_mobile") == m }
    private fun userInfo(u: JsonObject, token: String?) = pick(u, "cityID", "user_id", "user_headpic", "class_id", "user_mobile", "user_nick", "user_sex", "user_audit").apply { addProperty("token", token) }
    private fun login(u: JsonObject): JsonElement {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.i("user_id")!!
        return userInfo(u, token)
    }

    private fun time(v: String): Long = v.toLongOrNull() ?: listOf("yyyy-MM-dd HH:mm", "yyyy-MM-dd").firstNotNullOfOrNull { p ->
        runCatching { SimpleDateFormat(p).apply { isLenient = false }.parse(v).time / 1000 }.getOrNull()
    } ?: fail("时间格式错误: $v")

    /** Pictures as the app parses them: a JSON array string of {"url":…}; a bare key becomes one entry. */
    private fun pics(v: String): String {
        if (!v.startsWith("[")) return gson.toJson(if (v.isEmpty()) listOf() else listOf(mapOf("url" to v)))
        val a = runCatching { gson.getAdapter(JsonArray::class.java).fromJson(v) }.getOrNull() ?: fail("图片格式错误")
        return gson.toJson(a.filter { it.isJsonObject && !it.asJsonObject.s("url").isNullOrEmpty() })
    }

    // ---- houses ----
    private val prefixes = mapOf("xin" to "hou_", "jia" to "hou_", "you" to "quality_", "zhong" to "agent_", "ge" to "user_post_")
    private val ints = setOf("pirce", "status", "br", "number", "spot", "city_id", "hou_size_id", "hou_ses_price")
    private val floats = setOf("plotrate", "pertyfee")
    private val levels = listOf("毛坯", "简装", "中等装", "精装", "豪华装")
    private val typeCodes = mapOf("1" to "住宅", "2" to "公寓", "3" to "商住", "4" to "别墅")

    private fun put(h: JsonObject, k: String, raw: String) {
        val v = raw.trim()
        when {
            k == "pic" || k == "hou_ses_pic" -> h.addProperty(k, pics(v))
            v.isEmpty() && (k in ints || k in floats || k.endsWith("time")) -> {}
            k in ints -> h.addProperty(k, v.toDoubleOrNull()?.toInt() ?: fail("$k 格式错误"))
            k in floats -> h.addProperty(k, v.toFloatOrNull() ?: fail("$k 格式错误"))
            k == "opentime" || k == "datetime" -> h.addProperty(k, time(v))
            k == "gas" -> h.addProperty(k, mapOf("通" to "0", "不通" to "1")[v] ?: v)
            k == "adron" -> { h.addProperty(k, v); levels.indexOf(v).takeIf { it >= 0 }?.let { h.addProperty("br", it) } }
            else -> h.addProperty(k, v)
        }
    }

    /** Adds a house of [table] from the form (fields "<prefix>name"), or edits the user's own one with id [editId]. */
    private fun saveHouse(r: Req, table: String, editId: String?): JsonElement {
        val u = r.user
        val prefix = prefixes.getValue(table)
        val h = editId?.let { owned(house(it).deepCopy(), u, table) } ?: JsonObject()
        r.f.forEach { (k0, v) ->
            val k = when {
                k0 == "city_id" -> k0
                k0.startsWith(prefix) -> k0.removePrefix(prefix)
                table == "ge" && k0.startsWith("user_") && k0 != "user_id" -> k0.removePrefix("user_")
                else -> return@forEach
            }.let { if (table == "ge") mapOf("plot" to "names", "pics" to "pic", "type" to "room_type", "type_id" to "type", "right" to "equity")[it] ?: it else it }
            if (k != "id") put(h, k, v)
        }
        if (h.s("names").isNullOrEmpty()) fail("请输入楼盘名称")
        if (h.i("pirce") == null) fail("请输入价格")
        if ((h.s("pic") ?: "[]") == "[]") fail("请上传图片")
        if (h.s("type") == null) h.s("pertype")?.let { h.addProperty("type", it) }
        val city = rows("cities").firstOrNull { it.i("areaId") == (h.i("city_id") ?: 792) }
        h.addProperty("city_id", h.i("city_id") ?: 792)
        h.addProperty("areaName", city?.s("areaName") ?: "")
        if (h.get("latitude") == null) { h.add("latitude", city?.get("lat") ?: JsonPrimitive(0)); h.add("longitude", city?.get("lng") ?: JsonPrimitive(0)) }
        if (table == "ge") {
            if (h.s("title").isNullOrEmpty()) h.addProperty("title", h.s("names"))
            if (h.s("point") == null) h.addProperty("point", h.s("content") ?: "")
        }
        if (h.i("status") == null) h.addProperty("status", 0)
        if (editId != null) {
            val i = rows("houses").indexOfFirst { it.s("id") == editId }
            t("houses").set(i, h)
            return el(listOf(editId))
        }
        h.addProperty("table", table); h.addProperty("user_id", u.i("user_id")); h.addProperty("addtime", now()); h.addProperty("hits", 0)
        return el(listOf(insert("houses", "id", h).toString()))
    }

    private fun houseNew(h: JsonObject) = pick(h, "hou_address=address", "areaName", "hou_id=id", "hou_names=names", "hou_pic=pic", "hou_pirce=pirce", "hou_point=point", "hou_status=status")
    private fun houseView(h: JsonObject, table: String?) = when (val p = prefixes[table] ?: "hou_") {
        "hou_" -> houseNew(h)
        "user_post_" -> pick(h, "areaName", "user_post_id=id", "user_post_title=title", "user_pics=pic", "user_post_pirce=pirce", "user_post_point=point", "user_post_status=status", "user_post_floor=floor", "user_post_area=area")
        else -> pick(h, "areaName", "${p}id=id", "${p}names=names", "${p}pic=pic", "${p}pirce=pirce", "${p}point=point", "${p}status=status")
    }

    private fun search(r: Req): JsonElement {
        val table = r.opt("table")
        var hs = rows("houses").filter { table == null || it.s("table") == table }
        r.opt("search")?.let { k -> hs = hs.filter { h -> listOf("names", "address", "areaName", "point").any { h.s(it)?.contains(k) == true } } }
        r.opt("city_id")?.toIntOrNull()?.let { c -> hs = hs.filter { it.i("city_id") == c } }
        r.opt("pirce")?.let { p ->
            val b = p.split(',', '-').map { it.trim().toIntOrNull() ?: fail("价格格式错误") }
            if (b.size != 2) fail("价格格式错误")
            hs = hs.filter { (it.i("pirce") ?: -1) in b[0]..b[1] }
        }
        r.opt("type_id")?.let { t -> val ts = t.split(',').map { typeCodes[it.trim()] ?: it.trim() }; hs = hs.filter { h -> ts.any { h.s("type")?.contains(it) == true } } }
        val num = r.opt("num")?.toIntOrNull() ?: -1
        val page = r.opt("page")?.toIntOrNull() ?: -1
        if (num > 0 && page > 0) hs = hs.drop((page - 1) * num).take(num)
        val filtered = listOf("search", "pirce", "type_id").any { r.f.containsKey(it) }
        return obj("info" to hs.map { if (filtered) houseNew(it) else houseView(it, table) })
    }

    private fun typeView(ty: JsonObject): JsonObject {
        val h = rows("houses").firstOrNull { it.i("id") == ty.i("hou_id") }
        return pick(ty, "hou_id", "hou_ses_addtime", "hou_ses_area", "hou_ses_feat", "hou_ses_id", "hou_ses_name", "hou_ses_price", "hou_size_id", "hou_size_info", "hou_ses_pic", "hou_ses_look", "hou_ses_content")
            .apply { addProperty("hou_names", h?.s("names") ?: ""); addProperty("hou_ses_tel", h?.let { phone(it) }) }
    }

    private fun saveType(r: Req): JsonElement {
        val h = owned(house(r["hou_id"]), r.user, "xin")
        val old = r.opt("hou_ses_id")?.let { id -> rows("types").firstOrNull { it.s("hou_ses_id") == id && it.i("hou_id") == h.i("id") } ?: fail("户型不存在") }
        val ty = old ?: JsonObject()
        for (k in listOf("hou_ses_name", "hou_size_id", "hou_ses_area", "hou_ses_price", "hou_ses_look", "hou_ses_feat", "hou_ses_content", "hou_ses_pic"))
            put(ty, k, if (old == null) r[k] else r.opt(k) ?: continue)
        if (ty.s("hou_ses_pic") == "[]") fail("请上传图片")
        ty.addProperty("hou_size_info", ty.s("hou_ses_name"))
        if (old != null) return el(listOf(old.s("hou_ses_id")))
        ty.addProperty("hou_id", h.i("id")); ty.addProperty("hou_ses_addtime", now())
        return el(listOf(insert("types", "hou_ses_id", ty).toString()))
    }

    private fun collectView(c: JsonObject, h: JsonObject) = pick(c, "collect_id", "pro_id", "addtime", "user_id").apply {
        for ((o, s) in listOf("collect_status" to "status", "collect_names" to "names", "collect_pic" to "pic", "collect_pirce" to "pirce", "collect_point" to "point", "hou_pic" to "pic", "hou_pirce" to "pirce", "hou_status" to "status")) add(o, h.get(s) ?: JsonNull.INSTANCE)
    }

    private fun bookView(b: JsonObject, h: JsonObject): JsonObject {
        val u = user(b.i("user_id"))
        return pick(b, "addtime", "book_id", "book_type", "hou_id", "user_id").apply {
            addProperty("book_mobile", u?.s("user_mobile")); addProperty("book_nick", u?.s("user_nick"))
            addProperty("book_name", h.s("names")); addProperty("hou_name", h.s("names")); addProperty("developers_id", h.i("user_id"))
            addProperty("mobile", phone(h)); add("hou_pic", h.get("pic")); add("hou_pirce", h.get("pirce")); add("hou_status", h.get("status"))
        }
    }

    private fun withHouse(table: String, key: String, uid: Int, view: (JsonObject, JsonObject) -> JsonObject) =
        el(rows(table).filter { it.i("user_id") == uid }.mapNotNull { r -> rows("houses").firstOrNull { it.s("id") == r.s(key) }?.let { view(r, it) } })

    private fun delHouse(r: Req, key: String, table: String): JsonElement {
        val id = owned(house(r[key]), r.user, table).s("id")!!
        delete("houses") { it.s("id") == id }
        delete("types") { it.s("hou_id") == id }
        delete("collects") { it.s("pro_id") == id }
        delete("books") { it.s("hou_id") == id }
        return JsonPrimitive(id)
    }

    // ---- routes: every path of NetService ----
    private val routes: Map<String, (Req) -> JsonElement> = mapOf(
        "personal/user/mobile" to { r ->
            val m = mobile(r)
            val code = (100000..999999).random().toString()
            captchas[m] = code
            // The code is only printed to standard output and kept in captchas, and no text
            // message goes out, unlike a real SMS gateway.
            println("[StubServer] SMS captcha for $m: $code")
            JsonArray()
        },
        "personal/user/add" to { r ->
            val m = mobile(r)
            if (byMobile(m) != null) fail("手机号已注册")
            checkCode(r, m)
            insert("users", "user_id", obj("user_mobile" to m, "pwd" to pwd(r["pwd"]), "user_nick" to m, "user_headpic" to null, "class_id" to "0", "user_sex" to 0, "user_audit" to 0, "cityID" to 792))
            captchas.remove(m)
            JsonArray()
        },
        "personal/user/only" to { r -> if (byMobile(mobile(r)) != null) fail("手机号已注册"); JsonArray() },
        "personal/user/login" to { r ->
            val n = r["name"]
            val u = rows("users").firstOrNull { it.s("user_mobile") == n || it.s("user_nick") == n } ?: fail("用户不存在")
            if (u.s("pwd") != r["pwd"]) fail("账号或密码错误")
            login(u)
        },
        "personal/user/quick" to { r ->
            val m = mobile(r)
            val u = byMobile(m) ?: fail("用户不存在")
            checkCode(r, m); captchas.remove(m)
            login(u)
        },
        "personal/user/uplogin" to { r -> r.user; tokens.remove(r.token); JsonArray() },
        "personal/user/updatapwd" to { r ->
            val m = mobile(r)
            val u = byMobile(m) ?: fail("用户不存在")
            checkCode(r, m)
            u.addProperty("pwd", pwd(r["pwd"])); captchas.remove(m)
            JsonArray()
        },
        "personal/user/nickonly" to { r -> val n = r["nick"]; if (rows("users").any { it.s("user_nick") == n }) fail("昵称已存在"); JsonArray() },
        "personal/user/userupdata" to { r ->
            val u = r.user
            val v = r["value"]
            when (r["key"]) {
                "pic" -> u.addProperty("user_headpic", v)
                "nick" -> { if (rows("users").any { it !== u && it.s("user_nick") == v }) fail("昵称已存在"); u.addProperty("user_nick", v) }
                "pass" -> u.addProperty("pwd", pwd(v))
                else -> fail("不支持修改该项")
            }
            userInfo(u, r.token)
        },
        "hou/hou/banner" to { _ -> el(rows("banners")) },
        "hou/hou/ad" to { _ -> el(rows("ads").filter { (it.s("ad_endtime")?.toLong() ?: Long.MAX_VALUE) > now() }) },
        "hou/hou/heat" to { _ ->
            el(rows("houses").filter { it.s("table") == "xin" }.sortedByDescending { it.i("hits") ?: 0 }.take(5)
                .map { pick(it, "hou_id=id", "hou_names=names", "hou_pic=pic", "hou_pirce=pirce") })
        },
        "homes/homes/homes" to ::search,
        "user/user_post/jia" to { r ->
            var hs = rows("houses").filter { it.s("table") == "ge" }
            val num = r.opt("num")?.toIntOrNull() ?: -1
            val page = r.opt("page")?.toIntOrNull() ?: -1
            val total = hs.size
            if (num > 0 && page > 0) hs = hs.drop((page - 1) * num).take(num)
            obj("nodes" to total.toString(), "info" to hs.map { h ->
                pick(h, "hou_id=id", "hou_names=names", "hou_ses_addtime=addtime", "hou_ses_area=area", "hou_ses_feat=point", "hou_ses_id=id", "hou_ses_name=room",
                    "hou_ses_price=pirce", "hou_size_info=room", "hou_ses_pic=pic", "hou_ses_look=aspect", "hou_ses_content=content")
                    .apply { addProperty("hou_size_id", 0); addProperty("hou_ses_tel", phone(h)) }
            })
        },
        "indexs/indexs/lei" to { _ ->
            rows("access").forEach { it.addProperty("access_hits", (it.i("access_hits") ?: 0) + 1) }
            el(rows("access"))
        },
        "news/index/lists" to { _ -> obj("count" to t("news").size(), "info" to rows("news")) },
        "news/index/detail" to { r ->
            val n = rows("news").firstOrNull { it.s("news_id") == r["news_id"] } ?: fail("新闻不存在")
            n.addProperty("news_hits", (n.i("news_hits") ?: 0) + 1); n
        },
        "personal/user/feedback" to { r -> el(listOf(insert("feedbacks", "id", obj("user_id" to r.uid, "info" to r["info"], "addtime" to now())).toString())) },
        "personal/user/my" to { r ->
            val uid = r.uid
            when (r["label"]) {
                "collect" -> withHouse("collects", "pro_id", uid, ::collectView)
                "reserve" -> withHouse("books", "hou_id", uid, ::bookView)
                "order" -> el(rows("orders").filter { it.i("user_id") == uid })
                else -> fail("未知类型")
            }
        },
        "personal/user/our" to { r -> db.getAsJsonObject("our")?.get(r["key"]) ?: fail("没有该内容") },
        "personal/user/record" to { r ->
            val uid = r.uid
            JsonPrimitive(gson.toJson(rows("history").filter { it.i("user_id") == uid }.reversed()))
        },
        "personal/user/attestation" to { r ->
            val u = r.user
            val c = r["class_id"]
            if (c != "1" && c != "2") fail("认证类型错误")
            if (u.i("user_audit") == 1) fail("审核中，请耐心等待")
            u.addProperty("user_audit", 1); u.addProperty("audit_class", c)
            JsonArray()
        },
        "personal/user/jc" to { r ->
            val u = r.user
            if (u.i("user_audit") == 1) fail("审核中")
            JsonPrimitive(u.s("class_id") ?: "0")
        },
        "personal/user/report" to { r ->
            val row = JsonObject()
            for (k in listOf("hou_name", "user_mobile", "put_firm", "put_branch", "put_mobile", "put_butt", "put_plate", "put_price", "put_num", "put_status", "put_type", "username", "usermobile"))
                row.addProperty(k, r.opt(k) ?: "")
            for (k in listOf("hou_name", "username", "usermobile")) r[k]
            row.addProperty("put_seetime", time(r["put_seetime"]))
            row.addProperty("user_id", r.uid.toString()); row.addProperty("addtime", now())
            el(listOf(insert("reports", "put_id", row).toString()))
        },
        "personal/user/reported" to { r -> val uid = r.uid.toString(); el(rows("reports").filter { it.s("user_id") == uid }) },
        "houses/details/details" to { r ->
            val h = house(r["detail"])
            h.addProperty("hits", (h.i("hits") ?: 0) + 1)
            val uid = r.me?.i("user_id")
            if (uid != null) t("history").add(houseNew(h).apply { addProperty("user_id", uid); addProperty("type", r.opt("type") ?: h.s("table")); addProperty("addtime", now()) })
            pick(h, "id", "table", "names", "pic", "pirce", "point", "address", "areaName", "city_id", "status", "br", "type", "content", "steel", "equity", "opentime", "datetime", "area",
                "pertype", "greerate", "plotrate", "number", "spot", "perty", "pertyfee", "water", "tel", "gas", "card", "qjurl", "latitude", "longitude").apply {
                addProperty("service", phone(h))
                addProperty("issho", if (rows("collects").any { it.i("user_id") == uid && it.i("pro_id") == h.i("id") }) 1 else 0)
                addProperty("isyu", if (rows("books").any { it.i("user_id") == uid && it.i("hou_id") == h.i("id") }) 1 else 0)
            }
        },
        "houses/details/alter" to { r ->
            val h = house(r["hou"])
            if (h.i("user_id") != r.uid) fail("无权操作该楼盘")
            val k = r["type"]
            if (k !in listOf("money", "discount", "floor_area", "building_area")) fail("不支持修改该项")
            h.addProperty(k, r["money"]); JsonArray()
        },
        "houses/details/open" to { r ->
            val uid = r.uid
            val id = house(r["hou"]).i("id")
            if (rows("notices").any { it.i("user_id") == uid && it.i("hou_id") == id }) fail("已设置提醒")
            el(listOf(insert("notices", "id", obj("user_id" to uid, "hou_id" to id, "type" to r["type"], "addtime" to now())).toString()))
        },
        "houses/details/com" to { r ->
            val id = r["hou_id"]
            el(rows("comments").filter { it.s("hou_id") == id && it.i("hou_isdel") == 0 }.sortedByDescending { it.s("addtime")?.toLong() }.map { c ->
                val u = user(c.i("user_id"))
                pick(c, "addtime", "hou_crit_id", "hou_id", "hou_info", "hou_isadout", "hou_isdel").apply { addProperty("hou_user_nick", u?.s("user_nick")); addProperty("hou_user_pic", u?.s("user_headpic")) }
            })
        },
        "houses/details/recommend" to { _ -> el(rows("houses").filter { it.i("recommend") == 1 }.map(::houseNew)) },
        "houses/details/addcomment" to { r ->
            val uid = r.uid
            val h = house(r["id"])
            el(listOf(insert("comments", "hou_crit_id", obj("hou_id" to h.i("id"), "type" to r.opt("type"), "user_id" to uid, "hou_info" to r["info"], "addtime" to now(), "hou_isadout" to 0, "hou_isdel" to 0)).toString()))
        },
        "houses/details/home" to { r -> rows("types").firstOrNull { it.s("hou_ses_id") == r["hou_id"] }?.let(::typeView) ?: fail("户型不存在") },
        "houses/details/collect" to { r ->
            val uid = r.uid
            val h = house(r["pro_id"])
            if (rows("collects").any { it.i("user_id") == uid && it.i("pro_id") == h.i("id") }) fail("已收藏")
            el(listOf(insert("collects", "collect_id", obj("user_id" to uid, "pro_id" to h.i("id"), "type" to r.opt("type"), "addtime" to now())).toString()))
        },
        "houses/details/delcoll" to { r ->
            val uid = r.uid
            val n = r.opt("collect_id")?.let { id -> delete("collects") { it.i("user_id") == uid && it.s("collect_id") == id } }
                ?: r["pro_id"].let { id -> delete("collects") { it.i("user_id") == uid && it.s("pro_id") == id } }
            if (n == 0) fail("收藏不存在"); JsonArray()
        },
        "houses/details/appointment" to { r ->
            val uid = r.uid
            val h = house(r["hou_id"])
            if (rows("books").any { it.i("user_id") == uid && it.i("hou_id") == h.i("id") }) fail("已预约")
            el(listOf(insert("books", "book_id", obj("user_id" to uid, "hou_id" to h.i("id"), "book_type" to (r.opt("type")?.toIntOrNull() ?: 0), "addtime" to now())).toString()))
        },
        "houses/details/delappoint" to { r ->
            val uid = r.uid
            val n = r.opt("book_id")?.let { id -> delete("books") { it.i("user_id") == uid && it.s("book_id") == id } }
                ?: r["hou_id"].let { id -> delete("books") { it.i("user_id") == uid && it.s("hou_id") == id } }
            if (n == 0) fail("预约不存在"); JsonArray()
        },
        "houses/details/personage" to { r ->
            val u = user(house(r["post_id"]).i("user_id")) ?: fail("用户不存在")
            pick(u, "user_id", "user_nick", "user_mobile", "user_headpic", "class_id")
        },
        "hou/hou/add" to { r -> saveHouse(r, "xin", r.opt("hou_id")) },
        "hou/hou/hxadd" to ::saveType,
        "agent/agent/add" to { r -> saveHouse(r, "zhong", r.opt("hou_id")) },
        "user_post/add" to { r -> saveHouse(r, "ge", null) },
        "index.php/indexs/indexs/portion" to { _ ->
            val month = Calendar.getInstance().get(Calendar.MONTH) + 1.0
            el(rows("houses").groupBy { it.i("city_id") }.entries.mapIndexed { i, (c, hs) ->
                obj("portion_id" to i + 1, "city_id" to c, "price" to hs.mapNotNull { it.i("pirce") }.average().toInt(), "month" to month,
                    "city_name" to rows("cities").firstOrNull { it.i("areaId") == c }?.s("areaName"))
            })
        },
        "city/city/index" to { _ -> el(rows("cities").map { pick(it, "areaId", "areaName", "pinyin") }) },
        "houses/details/house" to { r -> val id = house(r["hou_id"]).s("id"); el(rows("types").filter { it.s("hou_id") == id }.map(::typeView)) },
        "hou/hou/hxDel" to { r ->
            val ty = rows("types").firstOrNull { it.s("hou_ses_id") == r["hou_ses_id"] } ?: fail("户型不存在")
            owned(house(ty.s("hou_id")), r.user, "xin")
            delete("types") { it === ty }; JsonArray()
        },
        "personal/user/lpan" to { r -> val uid = r.uid; el(rows("houses").filter { it.i("user_id") == uid && it.s("table") == "xin" }.map { pick(it, "hou_names=names", "hou_id=id", "hou_pirce=pirce", "hou_status=status", "hou_pic=pic") }) },
        "personal/user/zpan" to { r -> val uid = r.uid; el(rows("houses").filter { it.i("user_id") == uid && it.s("table") == "zhong" }.map { pick(it, "agent_names=names", "agent_id=id", "agent_pirce=pirce", "agent_status=status", "agent_pic=pic") }) },
        "hou/hou/del" to { r -> delHouse(r, "hou_id", "xin") },
        "agent/agent/del" to { r -> delHouse(r, "agent_id", "zhong") },
        // getCompanyAgentOrder posts to the base URL itself: the bookings made on the user's buildings.
        "" to { r ->
            r["key"]
            val uid = r.uid
            el(rows("books").mapNotNull { b -> rows("houses").firstOrNull { it.i("id") == b.i("hou_id") && it.i("user_id") == uid }?.let { bookView(b, it) } })
        }
    )
}

/** Starts the stand-in on its own (port from the first argument, default 8765) and keeps running. */
fun main(args: Array<String>) {
    val s = StubServer(args.firstOrNull()?.toInt() ?: 8765).start()
    println("[StubServer] listening on http://127.0.0.1:${s.port}/")
}
