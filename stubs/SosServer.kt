// Stand-in SOS server for the tests: keeps each JSON body posted, with its path; answers 200.
package com.dorvenex.sosapp

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.Vector

class SosServer {
    val received = Vector<Pair<String, JSONObject>>()
    val url = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).run {
        createContext("/") {
            received += it.requestURI.path to JSONObject(String(it.requestBody.readBytes()))
            it.sendResponseHeaders(200, -1)
            it.close()
        }
        start()
        "http://127.0.0.1:${address.port}"
    }
}
