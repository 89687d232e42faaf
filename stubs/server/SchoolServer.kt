// A stand-in for the school's server, which cannot be had here. It answers what the app sends:
// every `case` of POST sku_api/index.php and POST api/v1/auth/login, from the seed in
// seed.json, and keeps in memory what the app changes: attendance, marks and passwords.
// Codes and statuses go out as JSON strings ("4", "true"), as the app's callers compare them.
package stubs.server

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

@Suppress("UNCHECKED_CAST")
class SchoolServer {
    private val json = Moshi.Builder().build().adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    private val schools: List<Map<String, Any?>> =
        json.fromJson(javaClass.getResource("seed.json")!!.readText())!!.list("schools")
    private val attendance = mutableMapOf<String, String>()
    private val marks = mutableMapOf<String, Map<String, String>>()
    private var nextMid = 1
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    fun start() {
        server.createContext("/sku_api/index.php") { serve(it) { req -> 200 to legacy(req) } }
        server.createContext("/api/v1/auth/login") { serve(it, ::login) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun serve(exchange: HttpExchange, answer: (Map<String, Any?>) -> Pair<Int, Map<String, Any?>>) {
        try {
            val (status, reply) = answer(json.fromJson(exchange.requestBody.reader().readText()) ?: emptyMap())
            val bytes = json.toJson(reply).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    private fun login(req: Map<String, Any?>): Pair<Int, Map<String, Any?>> {
        val school = schools.find { it.s("code") == req.s("school_code") }
        val user = school?.list("users")?.find { it.s("username") == req.s("username") && it.s("password") == req.s("password") }
            ?: return 401 to mapOf("success" to false, "code" to "401", "message" to "Invalid credentials")
        val tokens = mapOf("access_token" to UUID.randomUUID().toString(), "refresh_token" to UUID.randomUUID().toString(), "expires_in" to 900)
        val profile = mapOf(
            "uid" to user.s("uid").toInt(), "school_id" to (school["id"] as Number).toInt(), "school_name" to school["name"],
            "school_code" to school["code"], "role" to user["role"], "display_name" to user["name"],
            "class_name" to user["class"], "section_name" to user["section"], "roll_no" to user["roll"])
        return 200 to mapOf("success" to true, "code" to "200", "message" to "Login successful",
            "data" to mapOf("tokens" to tokens, "user" to profile))
    }

    private fun legacy(req: Map<String, Any?>): Map<String, Any?> {
        val school = schools.find { it.s("code") == req.s("key") }
        if (req.s("case") == "school_data") {
            return mapOf("status" to "true", "code" to "4", "school_name" to school?.get("name"),
                "data" to schools.map { mapOf("school_name" to it["name"]) })
        }
        school ?: return refuse("16", "Invalid school key")
        fun ok(code: String, msg: String, vararg more: Pair<String, Any?>) =
            mapOf("status" to "true", "code" to code, "msg" to msg, "school_name" to school["name"], *more)

        val user = school.list("users").find { it.s("uid") == req.s("uid") }
        val teacher = user?.takeIf { it.s("role") == "teacher" }
        // a parent's requests answer for the ward the seed names
        val student = user?.takeIf { it.s("role") == "student" } ?: school.list("users").find { it.s("uid") == user?.s("ward") }
        val year = req.s("year")
        val clas = req.s("class")
        val sec = req.s("sec").takeUnless { it.equals("All", ignoreCase = true) } ?: ""
        val roster = school.list("students").filter { it.s("clas") == clas && (sec.isBlank() || it.s("section") == sec) }
        val rosterStudent = roster.find { it.s("sid") == req.s("sid") }
        val exam = school.list("exams").find { it.s("exam") == req.s("exam") }
        val marksKey = listOf(school["code"], year, req.s("exam"), req.s("sbid")).joinToString("|")
        val atdKey = "${school["code"]}|${req.s("date")}"

        return when (req.s("case")) {
            "marks_entry_req" -> {
                val access = school.list("examiners").filter { it.s("uid") == req.s("uid") }
                if (teacher == null || access.isEmpty()) refuse("16", "No active marks entry access found")
                else ok("4", "Data Found", "data" to mapOf("uid" to teacher["uid"], "user_id" to teacher["name"]), "exmnr" to access)
            }
            "attendance_req" -> {
                val access = school.list("attendance_access").filter { it.s("uid") == req.s("uid") && it.s("year") == year }
                if (teacher == null || access.isEmpty()) refuse("16", "You are not given access for Attendance")
                else ok("4", "Data Found", "data" to mapOf("uid" to teacher["uid"], "user_id" to teacher["name"], "access" to access))
            }
            "user_details" ->
                if (student == null) refuse("16", "Invalid user")
                else ok("4", "Data Found", "data" to mapOf("uid" to student["uid"], "user_id" to student["username"], "fees" to student["fees"]))
            "marks_info" -> {
                if (student == null) return refuse("18", "Information not allowed")
                val gtom = marks.filterKeys { it.startsWith("${school["code"]}|") && it.endsWith("|${student.s("sid")}") }
                    .values.sumOf { it["total"]?.toDoubleOrNull() ?: 0.0 }
                val data = listOf("year", "class", "section", "roll", "father_name").associateWith { student[it] } +
                    mapOf("user_name" to student["name"], "user_id" to student["username"], "gtom" to number(gtom))
                ok("4", "Data Found", "data" to data, "subj" to school.list("subjects"),
                    "exam" to school.list("exams").associate { it.s("exmid") to emptyMap<String, Any>() })
            }
            "psw_reset" ->
                if (user == null || req.s("psw").isBlank()) refuse("16", "Invalid user")
                else { (user as MutableMap<String, Any?>)["password"] = req.s("psw"); ok("4", "Password Reset Successfully") }
            "std_atd_rec_req" ->
                if (teacher == null) refuse("16", "Invalid user")
                else if (!req.containsKey("date")) ok("4", "Data Found", "data" to roster)
                else ok("4", "Data Found", "data" to mapOf("uid" to teacher["uid"], "user_id" to teacher["name"],
                    "students" to roster.map { it + ("atd" to attendance["$atdKey|${it.s("sid")}"].orEmpty()) }))
            "std_atd_action" ->
                if (!hasAttendanceAccess(school, req)) refuse("16", "You are not given access for Attendance")
                else if (rosterStudent == null) refuse("16", "Student not found")
                else { attendance["$atdKey|${req.s("sid")}"] = req.s("atd"); ok("17", "Attendance is done") }
            "std_marks_rec_req" -> {
                if (teacher == null || exam == null) return refuse("16", "No marks entry for this exam")
                val size = (req["page_size"] as? Number)?.toInt() ?: 50
                val page = roster.drop((((req["page"] as? Number)?.toInt() ?: 1) - 1) * size).take(size)
                val students = page.map {
                    mapOf("sid" to it["sid"], "name" to it["name"], "bsid" to it["std_id"], "image" to "", "year" to year,
                        "class" to it["clas"], "section" to it["section"], "roll" to it["roll"], "shift" to "",
                        "marks" to marks["$marksKey|${it.s("sid")}"].orEmpty())
                }
                ok("4", "Data Found", "data" to mapOf(
                    "exam" to exam + mapOf("eclas" to clas, "esub" to req.s("sbid"), "esef" to year),
                    "students" to students, "marks_labels" to exam["marks_labels"], "pagination" to mapOf("total" to roster.size)))
            }
            "std_marks_action" -> {
                val allowed = school.list("examiners").any {
                    it.s("uid") == req.s("uid") && it.s("exam") == req.s("exam") && it.s("clas") == clas && it.s("sbid") == req.s("sbid")
                }
                if (teacher == null || exam == null || !allowed) return refuse("16", "No active marks entry access found")
                if (rosterStudent == null) return refuse("16", "Student not found")
                val entry = marksEntry(req, exam) ?: return refuse("16", "Marks exceed the exam limits")
                val key = "$marksKey|${req.s("sid")}"
                marks[key] = entry + ("mid" to (marks[key]?.get("mid") ?: (nextMid++).toString()))
                ok("20", "Marks saved")
            }
            else -> refuse("16", "Unknown case")
        }
    }

    /** The marks to store, or null when a mark is not a number or passes its limit in the exam. */
    private fun marksEntry(req: Map<String, Any?>, exam: Map<String, Any?>): Map<String, String>? {
        if (req["absent"] == true) return mapOf("written" to "AB", "grd" to "AB")
        if (req.s("grd").isNotBlank()) return mapOf("grd" to req.s("grd"))
        val limits = mapOf("written" to "wm", "oral" to "om", "xmk" to "xm", "ymk" to "ym", "zmk" to "zm")
        val given = limits.keys.filter { req.s(it).isNotBlank() }.associateWith { req.s(it) }
        val values = given.mapValues { (k, v) -> v.toDoubleOrNull()?.takeIf { it >= 0 && it <= exam.s(limits.getValue(k)).toDouble() } }
        if (values.values.any { it == null }) return null
        return given + ("total" to number(values.values.sumOf { it!! }))
    }

    private fun hasAttendanceAccess(school: Map<String, Any?>, req: Map<String, Any?>) =
        school.list("attendance_access").any {
            it.s("uid") == req.s("uid") && it.s("year") == req.s("year") && it.s("clas") == req.s("class") &&
                (it["all_sections"] == true || it.s("secn") == req.s("sec") || req.s("sec") in (it["sections"] as? List<*>).orEmpty().map { s -> s.toString() })
        }

    private fun refuse(code: String, msg: String) = mapOf("status" to "false", "code" to code, "msg" to msg)

    private fun number(d: Double) = if (d % 1.0 == 0.0) d.toLong().toString() else d.toString()

    private fun Map<String, Any?>.s(key: String) = this[key]?.toString() ?: ""

    private fun Map<String, Any?>.list(key: String) = this[key] as? List<Map<String, Any?>> ?: emptyList()
}
