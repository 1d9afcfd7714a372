// Stand-in for the photo API and the remote ads config: serves stubs/server on 127.0.0.1, a free port.
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

fun startStubServer(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
	createContext("/") { exchange ->
		val file = File("stubs/server" + exchange.requestURI.path)
		exchange.sendResponseHeaders(if (file.isFile) 200 else 404, if (file.isFile) file.length() else -1)
		if (file.isFile) file.inputStream().use { it.copyTo(exchange.responseBody) }
		exchange.close()
	}
	start()
}
