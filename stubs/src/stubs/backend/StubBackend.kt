package stubs.backend

// Local stand-in for the customer portal's SOAP 1.1 backend (the "PSS" services SIVService posts
// to). A plain JDK HTTP server on a loopback port: it reads the app's request envelopes, answers
// from its own state (loaded from stubs/backend/data.json and changed by the requests) in the
// envelope shapes the app's response entities read, and serves the ping URLs and loadFile
// downloads. Start it on its own with StubBackend.main, or in-process with StubBackend(...).start().

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.Reader
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

class StubBackend(data: Reader, private val port: Int = 0) {

    /** The whole state: the data file's tree, changed in place by the requests. */
    val state: JsonObject = JsonParser.parseReader(data).asJsonObject

    private var server: HttpServer? = null
    private val tokens = HashMap<String, Long>()
    private var tokenCount = 0

    /** Base URL of the SOAP services, as the Remote Config value customer_base_url/test_base_url holds it. */
    val baseUrl get() = "http://127.0.0.1:${server!!.address.port}/pss/services/PSS/"

    /** URL that answers the connectivity ping with "OK". */
    val pingUrl get() = "http://127.0.0.1:${server!!.address.port}/ping"

    fun start(): StubBackend {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Lets every login token issued so far run out, so the next call gets code 110. */
    fun expireTokens() {
        tokens.clear()
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                path.endsWith("/ping") -> reply(ex, 200, "text/plain", "OK".toByteArray())
                path.contains("/files/") -> sendFile(ex, path.substringAfterLast("/files/"))
                ex.requestMethod == "POST" -> {
                    val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                    val answer = synchronized(this) { answer(path.substringAfterLast('/'), body) }
                    reply(ex, 200, "text/xml; charset=utf-8", answer.toByteArray())
                }
                else -> reply(ex, 404, "text/plain", "Nicht gefunden".toByteArray())
            }
        } catch (e: Exception) {
            reply(ex, 500, "text/plain", (e.message ?: e.toString()).toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun reply(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    /** A file named in the data (files) or a bill's file, as a small one-page PDF carrying its text. */
    private fun sendFile(ex: HttpExchange, name: String) {
        val text = state.getAsJsonObject("files")?.get(name)?.asString
            ?: customers().flatMap { list(it, "bills") }.firstOrNull { it.str("file") == name }
                ?.let { "Rechnung ${it.str("bill_number")} vom ${it.str("date")}: ${it.str("amount")} EUR" }
        if (text == null) reply(ex, 404, "text/plain", "Datei unbekannt".toByteArray())
        else reply(ex, 200, "application/pdf", pdf(text))
    }

    // region SOAP

    /** Answers one SOAP request: service is the last path segment, the operation the Body's first element. */
    fun answer(service: String, xml: String): String {
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(xml.reader()))
        val body = children(doc.documentElement).first { local(it) == "Body" }
        val opElement = children(body).first()
        val op = local(opElement)
        val params = children(opElement).firstOrNull()?.let { readParams(it) } as? Map<*, *> ?: emptyMap<String, Any?>()
        val ret = JsonObject()
        val maintenance = state.getAsJsonObject("maintenance")
        if (maintenance.get("active").asBoolean) {
            ret.add("meta", obj("maintenance_mode" to maintenance))
        } else if (op != "loginUser" && !tokenValid(params["login_token"] as? String)) {
            error(ret, "110", "login_token_invalid", "Login-Token ungültig oder abgelaufen")
        } else {
            operation(service, op, params, ret)
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:pss:$service\">" +
            "<SOAP-ENV:Body><ns1:${op}Response>" + xmlOf("return", ret) + "</ns1:${op}Response></SOAP-ENV:Body></SOAP-ENV:Envelope>"
    }

    private fun tokenValid(token: String?): Boolean {
        val until = tokens[token ?: return false] ?: return false
        return System.currentTimeMillis() < until
    }

    private fun operation(service: String, op: String, p: Map<*, *>, ret: JsonObject) {
        fun customer(): JsonObject? = customers().firstOrNull { it.str("customer_number") == p["customer_number"] }
            .also { if (it == null) error(ret, "201", "customer_unknown", "Kundennummer unbekannt") }
        when (op) {
            "loginUser" -> {
                // The technical login: the client login and user come as the app sends them.
                val token = "T" + (++tokenCount) + "-" + System.nanoTime()
                tokens[token] = System.currentTimeMillis() + state.get("token_ttl_seconds").asLong * 1000
                ret.addProperty("login_token", token)
                ret.addProperty("success", true)
            }
            "getSetup" -> ret.add("data", state.getAsJsonObject("setup").get(service) ?: JsonObject())
            "loginCustomer" -> {
                val found = customers().firstOrNull { c -> list(c, "accounts").any { it.str("username") == p["username"] } }
                val account = found?.let { c -> list(c, "accounts").first { it.str("username") == p["username"] } }
                when {
                    account == null || account.str("password") != p["password"] ->
                        error(ret, "102", "login_failed", "Benutzername oder Passwort falsch")
                    else -> {
                        ret.add("data", obj("customer_number" to found.get("customer_number"), "name1" to found.get("name1"),
                            "name2" to found.get("name2"), "username" to account.get("username"),
                            "is_confirmed" to JsonPrimitive(account.get("confirmed").asBoolean.toString())))
                        ret.addProperty("success", true)
                    }
                }
            }
            "customerExists" -> customer()?.let { ret.addProperty("success", true) }
            "getMeterData" -> customer()?.let { c -> ret.add("data", JsonArray().also { a -> list(c, "meters").forEach { a.add(meterSummary(it)) } }) }
            "getMeterReadings" -> customer()?.let { c ->
                val meter = list(c, "meters").firstOrNull { it.str("meter_number") == p["meter_number"] }
                if (meter == null) error(ret, "301", "meter_unknown", "Zähler unbekannt")
                else ret.add("data", meter.get("counters"))
            }
            "submitReadings", "validateReadings" -> customer()?.let { c -> submit(c, p, op == "submitReadings", ret) }
            "getBills" -> customer()?.let { c -> ret.add("data", c.get("bills")) }
            "getMessages" -> {
                val numbers = when (val n = p["customer_numbers"] ?: p["customer_number"]) {
                    is Map<*, *> -> n.values.map { it.toString() }
                    else -> n?.toString()?.split(",")?.map { it.trim() } ?: emptyList()
                }
                ret.add("data", JsonArray().also { a ->
                    customers().filter { it.str("customer_number") in numbers }.forEach { c ->
                        a.add(obj("customer_number" to c.get("customer_number"), "messages" to c.get("messages")))
                    }
                })
            }
            "setMessageState" -> customer()?.let { c ->
                val message = list(c, "messages").firstOrNull { it.str("message_id") == p["message_id"] }
                if (message == null) error(ret, "401", "message_unknown", "Nachricht unbekannt")
                else {
                    val read = p["read"] != "false"
                    message.addProperty("state_name", if (read) "gelesen" else "neu")
                    message.addProperty("date_read_on", if (read) java.text.SimpleDateFormat("dd.MM.yyyy").format(java.util.Date()) else "")
                    ret.addProperty("success", true)
                }
            }
            "getCustomerContracts" -> customer()?.let { c -> ret.add("data", c.get("contracts")) }
            else -> error(ret, "900", "not_supported", "Operation $service/$op wird vom Testserver nicht angeboten")
        }
    }

    /** A reading below the counter's last one is refused; a valid one is stored when submitted. */
    private fun submit(c: JsonObject, p: Map<*, *>, store: Boolean, ret: JsonObject) {
        val meterData = (p["reading_data"] as? Map<*, *>)?.values?.firstOrNull() as? Map<*, *> ?: p["reading_data"] as? Map<*, *>
        val meter = list(c, "meters").firstOrNull { it.str("meter_id") == meterData?.get("meter_id") }
            ?: return error(ret, "301", "meter_unknown", "Zähler unbekannt")
        val counters = (meterData?.get("counters") as? Map<*, *>)?.values?.filterIsInstance<Map<*, *>>() ?: emptyList()
        for (entry in counters) {
            val counter = list(meter, "counters").firstOrNull { it.str("counter_id") == entry["counter_id"] }
                ?: return error(ret, "302", "counter_unknown", "Zählwerk unbekannt")
            val value = (entry["reading"] as? String)?.toDoubleOrNull()
                ?: return error(ret, "303", "reading_invalid", "Zählerstand ungültig")
            val last = list(counter, "readings").lastOrNull()?.str("value")?.toDouble() ?: 0.0
            if (value < last) return error(ret, "304", "reading_too_low", "Zählerstand kleiner als der letzte Stand")
            if (store) counter.getAsJsonArray("readings").add(obj("date" to JsonPrimitive(entry["date"] as? String ?: ""),
                "value" to JsonPrimitive(value.toString()), "reading_type" to JsonPrimitive("K"), "is_estimated" to JsonPrimitive("false")))
        }
        ret.add("data", JsonArray().also { it.add(meterSummary(meter)) })
        ret.addProperty("success", true)
    }

    /** A meter with each counter's last reading, as getMeterData lists them. */
    private fun meterSummary(meter: JsonObject): JsonObject {
        val m = meter.deepCopy()
        list(m, "counters").forEach { counter ->
            val last = list(counter, "readings").lastOrNull()
            counter.remove("readings")
            counter.addProperty("last_reading", last?.str("value") ?: "")
            counter.addProperty("last_date", last?.str("date") ?: "")
        }
        return m
    }

    private fun error(ret: JsonObject, code: String, key: String, message: String) {
        ret.add("error", obj("code" to JsonPrimitive(code), "key" to JsonPrimitive(key), "message" to JsonPrimitive(message)))
        ret.addProperty("success", false)
    }

    // endregion

    // region XML

    /** param0 as the app writes it: ns2:Map items (key/value) become a map, other children by name. */
    private fun readParams(e: Element): Any? {
        val kids = children(e)
        if (kids.isEmpty()) return if (e.getAttribute("xsi:nil") == "true" || e.getAttribute("nil") == "true") null else e.textContent
        if (kids.all { local(it) == "item" } && kids.all { item -> children(item).any { local(it) == "key" } }) {
            return kids.associate { item ->
                val k = children(item).first { local(it) == "key" }.textContent
                k to children(item).firstOrNull { local(it) == "value" }?.let { readParams(it) }
            }
        }
        val map = LinkedHashMap<String, Any?>()
        kids.forEachIndexed { i, k -> map[if (map.containsKey(local(k))) local(k) + i else local(k)] = readParams(k) }
        return map
    }

    private fun xmlOf(name: String, value: JsonElement?): String = when {
        value == null || value.isJsonNull -> "<$name/>"
        value.isJsonObject -> "<$name>" + value.asJsonObject.entrySet().joinToString("") { xmlOf(it.key, it.value) } + "</$name>"
        value.isJsonArray -> "<$name>" + value.asJsonArray.joinToString("") { xmlOf("item", it) } + "</$name>"
        else -> "<$name>" + escape(value.asString) + "</$name>"
    }

    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun children(e: Element): List<Element> =
        (0 until e.childNodes.length).map { e.childNodes.item(it) }.filterIsInstance<Element>()

    private fun local(e: Element) = e.tagName.substringAfter(':')

    // endregion

    private fun customers(): List<JsonObject> = list(state, "customers")

    private fun list(o: JsonObject, name: String): List<JsonObject> =
        o.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun obj(vararg pairs: Pair<String, JsonElement?>) = JsonObject().also { o -> pairs.forEach { o.add(it.first, it.second) } }

    private fun pdf(text: String): ByteArray {
        val content = "BT /F1 12 Tf 50 750 Td (" + text.replace("(", "\\(").replace(")", "\\)") + ") Tj ET"
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$content\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    companion object {
        /** Starts the stub as its own process: arguments [data file] [port]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val file = File(args.getOrElse(0) { "stubs/backend/data.json" })
            val backend = StubBackend(file.reader(Charsets.UTF_8), args.getOrElse(1) { "8089" }.toInt()).start()
            println("Stub-Backend läuft: ${backend.baseUrl} (Ping: ${backend.pingUrl})")
            // The setting that points the app at it (read by the Remote Config stand-in).
            println("-Dremoteconfig.customer_base_url=${backend.baseUrl} -Dremoteconfig.test_base_url=${backend.baseUrl}")
        }
    }
}
