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
import java.io.IOException
import java.io.InputStream
import java.io.Reader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyStore
import java.util.Locale
import java.util.Random
import java.util.TreeMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

class StubBackend(data: Reader, private val port: Int = 0) {

    /** The whole state: the data file's tree, changed in place by the requests. */
    val state: JsonObject = JsonParser.parseReader(data).asJsonObject

    private var server: HttpServer? = null
    private val tokens = HashMap<String, Long>()
    /** The customer login (its customer and account) made under each login token. */
    private val logins = HashMap<String, Pair<JsonObject, JsonObject>>()
    private var tokenCount = 0

    /** Base URL of the SOAP services, as the Remote Config value customer_base_url/test_base_url holds it. */
    val baseUrl get() = "http://127.0.0.1:${server!!.address.port}/pss/services/PSS/"

    /** URL that answers the connectivity ping with "OK". */
    val pingUrl get() = "http://127.0.0.1:${server!!.address.port}/ping"

    /**
     * The ping hosts' side: an https proxy on a loopback port that answers each CONNECT itself, with
     * TLS under the self-signed key of stubs/backend/ping.p12 (for the ping hosts the app's strings
     * url_lansarix_ping_1/2 name), and answers the ping with "OK".
     */
    private var pingProxy: ServerSocket? = null

    /**
     * The JVM settings that point the app's connectivity ping at this stub and make the run trust its
     * key: https traffic goes through [pingProxy] (loopback hosts, such as [baseUrl], stay direct).
     */
    val pingSettings get() = mapOf(
        "https.proxyHost" to "127.0.0.1",
        "https.proxyPort" to pingProxy!!.localPort.toString(),
        "javax.net.ssl.trustStore" to File(KEY_FILE).absolutePath,
        "javax.net.ssl.trustStorePassword" to KEY_PASSWORD,
        "javax.net.ssl.trustStoreType" to "PKCS12")

    fun start(): StubBackend {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        startPingProxy()
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
        pingProxy?.close()
        pingProxy = null
    }

    private fun startPingProxy() {
        val keys = KeyStore.getInstance("PKCS12")
        File(KEY_FILE).inputStream().use { keys.load(it, KEY_PASSWORD.toCharArray()) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keys, KEY_PASSWORD.toCharArray())
        val tls = SSLContext.getInstance("TLS")
        tls.init(kmf.keyManagers, null, null)
        val proxy = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        pingProxy = proxy
        thread(isDaemon = true, name = "stub-ping-proxy") {
            while (!proxy.isClosed) {
                val client = try { proxy.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) {
                    try {
                        client.use { answerPing(it, tls) }
                    } catch (e: IOException) {
                        // the client gave up (wrong host, timeout): nothing to answer
                    }
                }
            }
        }
    }

    private fun answerPing(client: Socket, tls: SSLContext) {
        // Unlike a proxy that follows HTTP's CONNECT method, this one opens no tunnel to the named
        // host. Whatever host the client asks for, it answers 200 and then speaks TLS itself under
        // its own key, so every https request sent through it ends here.
        readHead(client.getInputStream()) // CONNECT host:443
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
        val ssl = tls.socketFactory.createSocket(client, "127.0.0.1", client.port, false) as SSLSocket
        ssl.useClientMode = false
        ssl.use {
            val path = readHead(it.getInputStream()).substringBefore("\r\n").split(" ").getOrElse(1) { "" }
            val (status, body) = if (path.substringBefore('?').endsWith("/ping")) "200 OK" to "OK" else "404 Not Found" to "Nicht gefunden"
            it.getOutputStream().write(("HTTP/1.1 $status\r\nContent-Type: text/plain\r\n" +
                "Content-Length: ${body.length}\r\nConnection: close\r\n\r\n$body").toByteArray())
            it.getOutputStream().flush()
        }
    }

    /** Reads a request's head up to its blank line, byte by byte, so that nothing after it is taken. */
    private fun readHead(input: InputStream): String {
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) {
            val b = input.read()
            if (b < 0) throw IOException("Verbindung beendet")
            head.append(b.toChar())
        }
        return head.toString()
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
            // A failing request gets status 500 with the exception's text as plain text. SOAP 1.1
            // instead prescribes a SOAP Fault envelope in the 500 response for a server's errors.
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
        fun account(name: Any? = p["username"]): Pair<JsonObject, JsonObject>? = customers().flatMap { c -> list(c, "accounts").map { c to it } }
            .firstOrNull { it.second.str("username") == name }
            .also { if (it == null) error(ret, "207", "user_unknown", "Benutzer unbekannt") }
        fun ok(data: JsonElement? = null) {
            if (data != null) ret.add("data", data)
            ret.addProperty("success", true)
        }
        when (op) {
            "loginUser" -> {
                // The technical login: the client login and user come as the app sends them.
                val token = "T" + (++tokenCount) + "-" + System.nanoTime()
                tokens[token] = System.currentTimeMillis() + state.get("token_ttl_seconds").asLong * 1000
                ret.addProperty("login_token", token)
                ok()
            }
            "getSetup" -> ok(state.getAsJsonObject("setup").get(service) ?: JsonObject())
            "loginCustomer" -> account()?.let { (c, a) ->
                if (a.str("password") != p["password"]) error(ret, "102", "login_failed", "Benutzername oder Passwort falsch")
                else if (a.get("confirmed").asBoolean) {
                    (p["login_token"] as? String)?.let { logins[it] = c to a }
                    ok(customerData(c).also { it.addProperty("confirmation_state", "confirmed") })
                }
                else {
                    // A registration still waiting for its PIN: the login is refused, the data name the step and how the PIN went out.
                    ret.add("data", customerData(c).also { it.addProperty("confirmation_state", "register"); it.addProperty("confirmation_mode", "mail_pin") })
                    error(ret, "104", "registration_unconfirmed", "Registrierung noch nicht bestätigt")
                }
            }
            "registerCustomer" -> customer()?.let { c -> register(c, p, ret) }
            "confirmRegistration" -> account()?.let { (_, a) ->
                if (a.str("pin") != p["code"]) error(ret, "206", "pin_wrong", "PIN falsch")
                else { a.addProperty("confirmed", true); ok() }
            }
            "resetPassword" -> account()?.let { (_, a) -> a.addProperty("pin", newPin()); ok(obj("use_code" to JsonPrimitive("true"))) }
            "requestConfirmationCode" -> account()?.let { (_, a) -> a.addProperty("pin", newPin()); ok() }
            "changePassword" -> account()?.let { (_, a) ->
                when {
                    p.containsKey("code") && a.str("pin") != p["code"] -> error(ret, "206", "pin_wrong", "PIN falsch")
                    !p.containsKey("code") && a.str("password") != p["current_password"] -> error(ret, "102", "login_failed", "Passwort falsch")
                    else -> { a.addProperty("password", p["new_password"] as? String ?: ""); ok() }
                }
            }
            "changeUserName" -> account(p["current_username"])?.let { (_, a) ->
                if (a.str("password") != p["password"]) error(ret, "102", "login_failed", "Passwort falsch")
                else { a.addProperty("username", p["new_username"] as? String ?: ""); ok() }
            }
            "removeAccount" -> account()?.let { (c, a) -> c.getAsJsonArray("accounts").remove(a); ok() }
            "setOnlineStatus" -> customer()?.let { c -> c.addProperty("is_online", (p["active"] == "true").toString()); ok() }
            "addCustomer" -> account()?.let { (_, a) ->
                val c = customer() ?: return
                if (!identified(c, p)) return error(ret, "205", "identification_failed", "Angaben passen nicht zum Kunden")
                if (a.getAsJsonArray("connected") == null) a.add("connected", JsonArray())
                a.getAsJsonArray("connected").add(c.get("customer_number")); ok()
            }
            "removeCustomer" -> account()?.let { (_, a) ->
                a.getAsJsonArray("connected")?.remove(JsonPrimitive(p["customer_number"] as? String ?: "")); ok()
            }
            "getSubCustomers" -> customer()?.let { c ->
                val numbers = list(c, "accounts").flatMap { a -> a.getAsJsonArray("connected")?.map { it.asString } ?: emptyList() }
                ok(JsonArray().also { arr -> customers().filter { it.str("customer_number") in numbers }.forEach { arr.add(customerData(it)) } })
            }
            "checkTerms" -> customer()?.let { c ->
                val terms = state.getAsJsonObject("terms")
                ok(obj("reconfirm" to JsonPrimitive((c.str("terms_confirmed") != "true").toString()), "terms_url" to JsonPrimitive(fileUrl(terms.str("terms_url"))),
                    "terms_valid_from" to terms.get("terms_valid_from")))
            }
            "confirmTerms" -> customer()?.let { c -> c.addProperty("terms_confirmed", "true"); ok() }
            "getTerms" -> ok(obj("terms_url" to JsonPrimitive(fileUrl(state.getAsJsonObject("terms").str("terms_url")))))
            "customerExists" -> customer()?.let { ok() }
            "getCustomerData" -> customer()?.let { c -> ok(customerData(c)) }
            "setNames" -> customer()?.let { c -> c.addProperty("name1", p["name1"] as? String ?: ""); c.addProperty("name2", p["name2"] as? String); ok() }
            "setBirthdate" -> customer()?.let { c -> c.addProperty("birthdate", p["birthdate"] as? String ?: ""); ok() }
            "getSalutations" -> ok(state.get("salutations"))
            "getContactData" -> customer()?.let { c -> ok(c.get("contacts")) }
            "addContact" -> customer()?.let { c ->
                val contact = obj("id" to JsonPrimitive(c.str("customer_number") + "-" + (++tokenCount)), "contact_type" to JsonPrimitive(p["contact_type"] as? String ?: ""),
                    "value" to JsonPrimitive(p["value"] as? String ?: ""))
                c.getAsJsonArray("contacts").add(contact); ok(contact)
            }
            "setContact", "deleteContact" -> customer()?.let { c ->
                val contact = list(c, "contacts").firstOrNull { it.str("id") == p["id"] }
                    ?: return error(ret, "208", "contact_unknown", "Kontakt unbekannt")
                if (op == "deleteContact") { c.getAsJsonArray("contacts").remove(contact); ok() }
                else { contact.addProperty("value", p["value"] as? String ?: ""); ok(contact) }
            }
            "getBillingAddress" -> customer()?.let { c -> ok(c.get("billing_address")) }
            "setBillingAddress" -> customer()?.let { c ->
                val address = JsonObject()
                (p["address_data"] as? Map<*, *>)?.forEach { (k, v) -> if (v is String) address.addProperty(k.toString(), v) }
                c.add("billing_address", address); ok()
            }
            "setBasicPayment" -> customer()?.let { c ->
                c.addProperty("payment_type", p["payment_type"] as? String ?: "")
                c.addProperty("payment_iban", p["iban"] as? String ?: "")
                c.addProperty("payment_bic", p["bic"] as? String ?: "")
                c.addProperty("payment_is_balance_function", p["balance_function"] as? String ?: "false")
                c.addProperty("payment_method_from", p["date_from"] as? String ?: "")
                ok(obj("iban" to c.get("payment_iban"), "bic" to c.get("payment_bic"), "is_balance_function" to c.get("payment_is_balance_function")))
            }
            "getMarketingSetup" -> customer()?.let { c -> ok(c.get("marketing")) }
            "setMarketingSetup" -> customer()?.let { c ->
                val marketing = c.getAsJsonObject("marketing")
                for (key in listOf("mail", "phone", "msg", "letter", "date_from")) (p[key] as? String)?.let { marketing.addProperty(key, it) }
                ok()
            }
            "getMarketingApproval" -> customer()?.let { c -> ok(c.get("marketing_approval")) }
            "setMarketingApproval" -> customer()?.let { c -> c.addProperty("marketing_approval", (p["active"] == "true").toString()); ok() }
            "getMeterData", "getLocations" -> customer()?.let { c -> ok(locations(c)) }
            "getMeterReadings" -> customer()?.let { c ->
                val meter = list(c, "meters").firstOrNull { it.str("meter_number") == p["meter_number"] }
                if (meter == null) error(ret, "301", "meter_unknown", "Zähler unbekannt")
                // each reading with its difference to the counter's reading before it
                else ok(meter.getAsJsonArray("counters").deepCopy().also { counters -> counters.forEach { counter -> list(counter.asJsonObject, "readings").zipWithNext { a, b ->
                    b.addProperty("difference", (b.str("value")!!.toDouble() - a.str("value")!!.toDouble()).toString()) } } })
            }
            "submitReadings", "validateReadings" -> customer()?.let { c -> submit(c, p, op == "submitReadings", ret) }
            "deleteReading" -> customer()?.let { c ->
                val meter = list(c, "meters").firstOrNull { it.str("meter_number") == p["meter_number"] }
                    ?: return error(ret, "301", "meter_unknown", "Zähler unbekannt")
                val removed = list(meter, "counters").sumOf { counter ->
                    val readings = counter.getAsJsonArray("readings")
                    readings.filter { it.asJsonObject.str("date") == p["date"] }.onEach { readings.remove(it) }.size
                }
                if (removed == 0) error(ret, "305", "reading_unknown", "Kein Zählerstand an diesem Tag") else ok()
            }
            "getBills" -> customer()?.let { c -> ok(JsonArray().also { a -> list(c, "bills").forEach { a.add(withFileUrl(it, "download_url")) } }) }
            "getBillInfo" -> customer()?.let { c ->
                val open = list(c, "bills").filter { it.str("is_open") == "true" }
                val sum = open.sumOf { it.str("open_amount")?.toDoubleOrNull() ?: 0.0 }
                ok(obj("amt_open_payments" to JsonPrimitive(open.size), "sum_open_payments" to JsonPrimitive(sum),
                    "sum_open_payments_formatted" to JsonPrimitive(euro(sum)),
                    "list_bills" to JsonArray().also { a -> list(c, "bills").forEach { a.add(withFileUrl(it, "download_url")) } }))
            }
            "getConsumptions" -> customer()?.let { c -> ok(consumptions(c, estimated = false)) }
            "getEstimatedConsumptions" -> customer()?.let { c -> ok(consumptions(c, estimated = true)) }
            "getCustomerContracts" -> customer()?.let { c -> ok(c.get("contracts")) }
            "getContractInfo" -> customer()?.let { c -> ok(obj("amt_changeable" to JsonPrimitive(list(c, "contracts").size), "list_contracts" to c.get("contracts"))) }
            "getTargetContracts" -> customer()?.let { c ->
                val contract = list(c, "contracts").firstOrNull { it.str("contract_id") == p["contract_id"] }
                    ?: return error(ret, "401", "contract_unknown", "Vertrag unbekannt")
                // each offer as a contract of its tariff, with the saving against the current price at the given consumption
                val consumption = (p["annual_consumption"] as? String)?.toDoubleOrNull() ?: contract.str("annual_consumption")!!.toDouble()
                val current = contract.getAsJsonObject("contract_price").getAsJsonObject("item").str("price")!!.toDouble()
                ok(JsonArray().also { a -> list(state, "offers").filter { it.str("energy_type") == contract.str("energy_type") }.forEach {
                    val saving = (current - it.str("price")!!.toDouble()) * consumption
                    a.add(it.deepCopy().also { o -> o.add("contract_name", it.get("tariff")); o.addProperty("difference_amount_raw", saving); o.addProperty("difference_amount", euro(saving))
                        // the offer's documents, each under the URL this server sends its file from
                        // its price at that consumption, with its price tiers
                        o.add("contract_price", obj("item" to obj("annual_consumption" to JsonPrimitive(consumption),
                            "annual_amount" to JsonPrimitive(euro(it.str("price")!!.toDouble() * consumption))).also { item ->
                            if (it.has("price_variables")) item.add("price_variables", it.get("price_variables")) }))
                        if (it.has("documents")) o.add("documents", JsonArray().also { d -> list(it, "documents").forEach { doc -> d.add(withFileUrl(doc, "url")) } }) })
                } })
            }
            "estimateAnnualAmount" -> customer()?.let { c ->
                val contract = list(c, "contracts").firstOrNull { it.str("contract_id") == p["contract_id"] }
                    ?: return error(ret, "401", "contract_unknown", "Vertrag unbekannt")
                val consumption = (p["annual_consumption"] as? String)?.toDoubleOrNull() ?: contract.str("annual_consumption")!!.toDouble()
                val amount = consumption * state.getAsJsonObject("prices").get(contract.str("energy_type")).asDouble
                ok(obj("annual_consumption" to JsonPrimitive(consumption), "annual_amount_raw" to JsonPrimitive(amount), "annual_amount_formatted" to JsonPrimitive(euro(amount)),
                    "advance_payment_gross_raw" to JsonPrimitive(amount / 12), "advance_payment_gross_formatted" to JsonPrimitive(euro(amount / 12))))
            }
            "changeContract" -> customer()?.let { c ->
                val contract = list(c, "contracts").firstOrNull { it.str("contract_id") == p["contract_id_src"] }
                    ?: return error(ret, "401", "contract_unknown", "Vertrag unbekannt")
                val offer = list(state, "offers").firstOrNull { it.str("rule_id") == p["rule_id"] && it.str("energy_type") == contract.str("energy_type") }
                    ?: return error(ret, "402", "offer_unknown", "Tarif nicht verfügbar")
                val changed = contract.deepCopy().also {
                    val id = contract.str("contract_id") + "-" + offer.str("rule_id")
                    it.addProperty("contract_id", id); it.addProperty("contract_number_complete", id)
                    it.add("contract_name", offer.get("tariff"))
                    it.addProperty("tariff", offer.str("tariff")); it.addProperty("valid_from", p["date"] as? String ?: "")
                    // the new tariff's price, and the annual amount at it
                    val item = it.getAsJsonObject("contract_price").getAsJsonObject("item")
                    item.add("price", offer.get("price"))
                    item.addProperty("annual_amount", euro(offer.str("price")!!.toDouble() * item.str("annual_consumption")!!.toDouble()))
                }
                contract.addProperty("valid_until", p["date"] as? String ?: "")
                // the old contract ends on the change's date, shaped as an ended contract of the data
                contract.addProperty("date_termination_at", (p["date"] as? String)?.split(".")?.reversed()?.joinToString("-") ?: "")
                contract.addProperty("contract_change_available", "false"); contract.addProperty("is_active", "false")
                c.getAsJsonArray("contracts").add(changed)
                ok(obj("contract_id_new" to changed.get("contract_id")))
            }
            "getAmounts", "getTemporaryAmounts" -> customer()?.let { c ->
                // the coming amounts of the plan (changed ones are marked is_temporary), with the values formatted as the server sends them
                ok(JsonArray().also { it.add(obj("customer_id" to c.get("customer_id"), "location_id" to c.getAsJsonArray("locations")[0].asJsonObject.get("location_id"),
                    "amounts" to JsonArray().also { a -> list(c, "down_payments").forEach { d -> a.add(d.deepCopy().also { x -> x.remove("booked")
                        (listOf(x) + list(x, "partial_amounts")).forEach { v -> v.addProperty("original_value_formatted", euro(v.str("original_value")!!.toDouble()))
                        v.addProperty("original_value", decimal(v.str("original_value")!!.toDouble())) } }) } })) })
            }
            "getBookedAmounts" -> customer()?.let { c ->
                ok(JsonArray().also { it.add(obj("customer_id" to c.get("customer_id"), "amounts" to JsonArray().also { a ->
                    list(c, "down_payments").forEach { d -> list(d, "booked").forEach { b -> a.add(obj("amount_id" to d.get("amount_id"),
                        "date_due" to b.get("date_due"), "original_value" to JsonPrimitive(decimal(b.str("value")!!.toDouble())), "payment_type_name" to d.get("payment_type_name"))) } }
                })) })
            }
            "saveAmount" -> customer()?.let { c ->
                val amount = list(c, "down_payments").firstOrNull { it.str("amount_id") == p["amount_id"] }
                    ?: return error(ret, "501", "amount_unknown", "Abschlag unbekannt")
                val value = (p["value"] as? String)?.toDoubleOrNull() ?: return error(ret, "502", "value_invalid", "Betrag ungültig")
                val settings = state.getAsJsonObject("setup").getAsJsonObject("PaymentService").getAsJsonObject("settings")
                // with a partial_amount_id only that part changes, and the amount becomes the sum of its parts
                val part = p["partial_amount_id"]?.let { id -> list(amount, "partial_amounts").firstOrNull { it.str("partial_amount_id") == id }
                    ?: return error(ret, "501", "amount_unknown", "Abschlag unbekannt") }
                val original = (part ?: amount).str("original_value")!!.toDouble()
                if (p["ignore_restrictions"] != "true" && (value > original * (1 + settings.get("payment_increase").asDouble / 100) ||
                        value < original * (1 - settings.get("payment_decrease").asDouble / 100)))
                    return error(ret, "503", "value_out_of_range", "Betrag außerhalb des erlaubten Bereichs")
                (part ?: amount).addProperty("original_value", String.format(java.util.Locale.ROOT, "%.2f", value))
                if (part != null) amount.addProperty("original_value", String.format(java.util.Locale.ROOT, "%.2f",
                    list(amount, "partial_amounts").sumOf { it.str("original_value")!!.toDouble() }))
                amount.addProperty("is_temporary", "true"); ok()
            }
            "getPaymentSlips" -> if ((p["customer_number"] as? String).isNullOrEmpty()) {
                // without a customer number, the slips of the logged-in customer and of the customers connected to the login
                val (c, a) = logins[p["login_token"]] ?: return error(ret, "201", "customer_unknown", "Kundennummer unbekannt")
                val numbers = a.getAsJsonArray("connected")?.map { it.asString }.orEmpty()
                ok(JsonArray().also { slips -> (listOf(c) + customers().filter { it.str("customer_number") in numbers })
                    .forEach { x -> list(x, "payment_slips").forEach { slips.add(it) } } })
            } else customer()?.let { c -> ok(c.get("payment_slips")) }
            "getMessages" -> {
                val numbers = when (val n = p["customer_numbers"] ?: p["customer_number"]) {
                    is Map<*, *> -> n.values.map { it.toString() }
                    else -> n?.toString()?.split(",")?.map { it.trim() } ?: emptyList()
                }
                ok(JsonArray().also { a ->
                    customers().filter { it.str("customer_number") in numbers }.forEach { c ->
                        a.add(obj("customer_number" to c.get("customer_number"), "messages" to c.get("messages")))
                    }
                })
            }
            "getMessageFiles" -> customer()?.let { c ->
                val message = list(c, "messages").firstOrNull { it.str("message_id") == p["message_id"] }
                    ?: return error(ret, "401", "message_unknown", "Nachricht unbekannt")
                ok(JsonArray().also { a -> message.str("file")?.let { a.add(obj("name" to JsonPrimitive(it), "date" to message.get("date"), "url" to JsonPrimitive(fileUrl("files/$it")))) } })
            }
            "setMessageState" -> customer()?.let { c ->
                val message = list(c, "messages").firstOrNull { it.str("message_id") == p["message_id"] }
                if (message == null) error(ret, "401", "message_unknown", "Nachricht unbekannt")
                else {
                    val read = p["read"] != "false"
                    message.addProperty("state_name", if (read) "gelesen" else "neu")
                    if (read) message.addProperty("date_read_on", java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date()))
                    else message.remove("date_read_on")
                    ok()
                }
            }
            "sendFeedback" -> {
                if (state.getAsJsonArray("feedback") == null) state.add("feedback", JsonArray())
                state.getAsJsonArray("feedback").add(obj(*p.map { (k, v) -> k.toString() to JsonPrimitive(v?.toString() ?: "") }.toTypedArray())); ok()
            }
            else -> error(ret, "900", "not_supported", "Operation $service/$op wird vom Testserver nicht angeboten")
        }
    }

    /** Registration: the customer is identified by meter number, bill number or birthdate; the new account waits for its PIN. */
    private fun register(c: JsonObject, p: Map<*, *>, ret: JsonObject) {
        when {
            customers().any { x -> list(x, "accounts").any { it.str("username") == p["username"] } } -> error(ret, "203", "username_taken", "Benutzername vergeben")
            p["username"] != p["username_repeat"] || p["password"] != p["password_repeat"] -> error(ret, "204", "input_mismatch", "Eingaben stimmen nicht überein")
            !identified(c, p) -> error(ret, "205", "identification_failed", "Angaben passen nicht zum Kunden")
            else -> {
                c.getAsJsonArray("accounts").add(obj("username" to JsonPrimitive(p["username"] as String), "password" to JsonPrimitive(p["password"] as? String ?: ""),
                    "confirmed" to JsonPrimitive(false), "pin" to JsonPrimitive(newPin()), "connected" to JsonArray()))
                if (p["marketing_approval"] == "true") c.addProperty("marketing_approval", "true")
                if (p["is_online_user"] == "true") c.addProperty("is_online", "true")
                if (p["terms_approved"] == "true") c.addProperty("terms_confirmed", "true")
                ret.addProperty("success", true)
            }
        }
    }

    private fun identified(c: JsonObject, p: Map<*, *>): Boolean =
        (p["meter_number"] as? String)?.let { n -> list(c, "meters").any { it.str("meter_number") == n } }
            ?: (p["bill_number"] as? String)?.let { n -> list(c, "bills").any { it.str("bill_number") == n } }
            ?: (p["birthdate"] as? String)?.let { it == c.str("birthdate") }
            ?: false

    private fun newPin() = (1000 + Random().nextInt(9000)).toString()

    /** The customer's own fields (no lists), as CustomerData reads them. */
    private fun customerData(c: JsonObject) = JsonObject().also { o -> c.entrySet().filter { it.value.isJsonPrimitive }.forEach { o.add(it.key, it.value) } }

    /** Locations with their meters and each counter's last reading, as getMeterData and getLocations list them. */
    private fun locations(c: JsonObject) = JsonArray().also { a ->
        list(c, "locations").forEach { loc ->
            a.add(loc.deepCopy().also { l -> l.add("meters", JsonArray().also { m ->
                list(c, "meters").filter { it.str("location_id") == loc.str("location_id") }.forEach { m.add(meterSummary(it)) } }) })
        }
    }

    /**
     * Consumption per calendar year and energy type, the differences of the counters' readings;
     * the estimate adds the cost at the data's prices and the monthly share of it.
     */
    private fun consumptions(c: JsonObject, estimated: Boolean): JsonObject {
        // year -> energy type -> medium -> amount; a meter's counters (HT/NT, heat and volume) are mediums of their own
        val byYear = TreeMap<Int, MutableMap<String, MutableMap<String, Double>>>()
        val units = HashMap<String, String>()
        val mediums = TreeMap<String, MutableSet<String>>()
        // the estimate names a meter's medium as the down payment's part for that meter (medium_id) does, with the part's amount and due date
        val parts = HashMap<String, Pair<JsonObject, JsonObject>>()
        for (meter in list(c, "meters")) for (counter in list(meter, "counters")) {
            val readings = list(counter, "readings")
            val type = meter.str("energy_type")!!
            val part = if (!estimated) null else list(c, "down_payments").flatMap { d -> list(d, "partial_amounts").map { it to d } }
                .firstOrNull { it.first.str("medium_id") == meter.str("meter_id") }
            val medium = part?.first?.str("medium_name") ?: counter.str("medium_name") ?: type
            if (part != null) parts[medium] = part
            units[medium] = counter.str("medium_unit") ?: ""
            mediums.getOrPut(type) { LinkedHashSet() }.add(medium)
            readings.zipWithNext().forEach { (a, b) ->
                val year = b.str("date")!!.takeLast(4).toInt()
                val perMedium = byYear.getOrPut(year) { TreeMap() }.getOrPut(type) { LinkedHashMap() }
                perMedium[medium] = (perMedium[medium] ?: 0.0) + (b.str("value")!!.toDouble() - a.str("value")!!.toDouble())
            }
        }
        val prices = state.getAsJsonObject("prices")
        val list = JsonArray()
        for ((year, perType) in byYear) {
            list.add(obj("caption" to JsonPrimitive(year.toString()), "date_from" to JsonPrimitive("01.01.$year"), "date_until" to JsonPrimitive("31.12.$year"),
                "calculated" to JsonPrimitive(estimated.toString()),
                "energy_types" to JsonArray().also { types ->
                    perType.forEach { (type, perMedium) ->
                        types.add(obj("energy_type" to JsonPrimitive(type), "medium_list" to JsonArray().also { list -> perMedium.forEach { (name, amount) ->
                            val medium = obj("amount" to JsonPrimitive(String.format(java.util.Locale.ROOT, "%.1f", amount)), "medium_name" to JsonPrimitive(name), "unit" to JsonPrimitive(units[name]))
                            if (estimated) {
                                val price = amount * (prices.get(type)?.asDouble ?: 0.0)
                                medium.addProperty("price", String.format(java.util.Locale.ROOT, "%.2f", price))
                                medium.addProperty("price_formatted", euro(price))
                                medium.addProperty("monthly_payment", String.format(java.util.Locale.ROOT, "%.2f", price / 12))
                                medium.addProperty("monthly_payment_formatted", euro(price / 12))
                                parts[name]?.let { (part, amount) ->
                                    medium.addProperty("actual_monthly_payment", part.str("original_value"))
                                    medium.addProperty("date_due", amount.str("date_due"))
                                }
                            }
                            list.add(medium)
                        } }))
                    }
                }))
        }
        // The mediums per energy type, as the app's filter lists them
        val filters = JsonObject().also { f -> mediums.forEach { (type, medium) -> f.add(type, JsonArray().also { a -> medium.forEach { a.add(it) } }) } }
        return obj("consumptions" to list, "filters" to filters)
    }

    private fun euro(value: Double) = String.format(Locale.GERMANY, "%.2f €", value)

    /** Amounts go out with the decimal comma, as the app parses them (German number format). */
    private fun decimal(value: Double) = String.format(Locale.GERMANY, "%.2f", value)

    /** Base-relative file paths of the data become download URLs of this server. */
    private fun fileUrl(path: String?) = server!!.address.let { "http://127.0.0.1:${it.port}/pss/" + (path ?: "") }

    private fun withFileUrl(o: JsonObject, key: String) = o.deepCopy().also { it.addProperty(key, fileUrl(o.str(key))) }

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
        /** The ping hosts' self-signed key (and the same certificate as trusted entry), and its password. */
        const val KEY_FILE = "stubs/backend/ping.p12"
        const val KEY_PASSWORD = "stubping"

        /** Starts the stub as its own process: arguments [data file] [port]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val file = File(args.getOrElse(0) { "stubs/backend/data.json" })
            val backend = StubBackend(file.reader(Charsets.UTF_8), args.getOrElse(1) { "8089" }.toInt()).start()
            println("Stub-Backend läuft: ${backend.baseUrl} (Ping: ${backend.pingUrl})")
            // The setting that points the app at it (read by the Remote Config stand-in).
            println("-Dremoteconfig.customer_base_url=${backend.baseUrl} -Dremoteconfig.test_base_url=${backend.baseUrl} " +
                backend.pingSettings.entries.joinToString(" ") { "-D${it.key}=${it.value}" })
        }
    }
}
