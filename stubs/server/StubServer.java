// Stand-in for the app's servers (pedidos.example and shop.example: api-master and api-procesos),
// serving from stubs/data.json and stubs/images/. Used by the tests and the start command.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String TEXT = "text/plain; charset=utf-8";
    static final String[] ACCOUNT = {"NroDocumento", "tipoDocumento", "Nombre", "Email", "FechaNac", "Genero", "Clave"};
    static JSONObject data;

    // One server per JVM: Robolectric may load this class in several class loaders, so the
    // "stubs.port" system property, not a static field, tells whether it is already running.
    public static synchronized int start() {
        if (System.getProperty("stubs.port") != null) return Integer.getInteger("stubs.port");
        try {
            data = new JSONObject(Files.readString(Path.of("stubs/data.json")));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::handle);
            server.start();
            // https URLs of the app's hosts go to this server; any other https host fails.
            URLStreamHandler handler = new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!u.getHost().matches("pedidos\\.example|shop\\.example")) throw new IOException("no route to " + u.getHost());
                    return new URL("http", "127.0.0.1", Integer.getInteger("stubs.port"), u.getFile()).openConnection(Proxy.NO_PROXY);
                }
            };
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? handler : null);
            int port = server.getAddress().getPort();
            System.setProperty("stubs.port", String.valueOf(port));
            return port;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Object r = route(uri.getPath(), form((uri.getRawQuery() == null ? "" : uri.getRawQuery()) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            if (r instanceof JSONObject) send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(UTF_8));
            else if (r instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) r).getBytes(UTF_8));
            else if (r instanceof byte[]) send(ex, 200, "image/png", (byte[]) r);
            else send(ex, 404, TEXT, "not found".getBytes(UTF_8));
        } catch (Exception e) {
            send(ex, 500, TEXT, String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    // A JSONObject (JSON), String (HTML page), byte[] (PNG) or null (404).
    static Object route(String p, Map<String, String> f) throws Exception {
        String img = p.replaceFirst("^/api-(master|procesos)/public/images/", "");
        if (!img.equals(p)) {
            Path file = Path.of("stubs/images", img);
            return img.contains("..") || !Files.isRegularFile(file) ? null : Files.readAllBytes(file);
        }
        if (p.equals("/api-master/getRubros")) return obj("data", data.getJSONArray("rubros"));
        if (p.startsWith("/api-master/getNegocios/")) {
            JSONArray shops = data.getJSONArray("negocios"), found = new JSONArray();
            for (int i = 0; i < shops.length(); i++)
                if (shops.getJSONObject(i).getString("id_rubro").equals(p.substring(24))) found.put(shops.getJSONObject(i));
            return found.length() > 0 ? obj("data", found) : obj("error", "No hay negocios para este rubro");
        }
        if (p.startsWith("/api-procesos/platillos/getAllAdicionales/")) {
            JSONObject s = find("negocios", "id_negocios", p.substring(42));
            JSONObject r = obj("config_negocio", obj("carpeta_recursos", s == null ? "" : s.getString("carpeta_recursos")));
            return s == null ? r.put("error", "Negocio no encontrado") : r.put("data", s.getJSONObject("adicionales"));
        }
        if (p.startsWith("/api-procesos/maps/")) {
            JSONObject s = find("negocios", "id_negocios", p.substring(19));
            return s == null ? null : page("Direccion de entrega", """
                <input id="direccion" placeholder="Direccion"><input id="ref" placeholder="Referencia">
                <input id="distrito" placeholder="Distrito"><input id="lat" placeholder="Latitud"><input id="lng" placeholder="Longitud">
                <button onclick="enviar()">Confirmar</button>
                <script>var LAT = %s, LNG = %s, T = %s;
                function enviar() {
                    var la = parseFloat(v('lat')), lo = parseFloat(v('lng')), r = Math.PI / 180, h = d => Math.sin(d * r / 2) ** 2;
                    if (!v('direccion') || isNaN(la + lo)) { Android.Mensaje('Complete la direccion y la ubicacion'); return; }
                    var km = 12742 * Math.asin(Math.sqrt(h(la - LAT) + Math.cos(LAT * r) * Math.cos(la * r) * h(lo - LNG)));
                    Android.mapa(v('direccion'), v('lat'), v('lng'), v('ref'), String(Math.round(km / 20 * 60) + T), km.toFixed(2), (3 + 1.5 * km).toFixed(2), v('distrito'));
                }</script>""".formatted(s.getDouble("lat"), s.getDouble("lng"), Integer.parseInt("0" + s.optString("tiempo_entrega_tienda").trim())));
        }
        if (p.equals("/api-procesos/facturacion")) return page("Facturacion", """
            <select id="tipo"><option value="1">DNI</option><option value="6">RUC</option></select>
            <input id="nro_doc" placeholder="Nro documento"><input id="nombre" placeholder="Nombre">
            <input id="direccion" placeholder="Direccion"><input id="email" placeholder="Email">
            <button onclick="enviar()">Aceptar</button>
            <script>function enviar() {
                var t = document.getElementById('tipo');
                if (['nro_doc', 'nombre', 'direccion', 'email'].some(i => !v(i))) { Android.Mensaje('Complete todos los datos'); return; }
                Android.facturacion(t.value, t.options[t.selectedIndex].text, v('nro_doc'), v('nombre'), v('direccion'), v('email'));
            }</script>""");
        if (p.equals("/api-procesos/tarjeta")) return page("Pago con tarjeta", """
            <!-- PAYMENT STAND-IN, no real payment: "Pagar" always answers "0"; only a test's own call may answer "1". -->
            <p>Monto: S/ <b id="monto"></b></p><p id="email"></p>
            <input id="numero" placeholder="Numero de tarjeta"><input id="venc" placeholder="MM/AA"><input id="cvv" placeholder="CVV">
            <button onclick="Android.reponseTarjeta('0', E, '')">Pagar</button><button onclick="Android.volver()">Volver</button>
            <script>var E = %s;
            document.getElementById('monto').textContent = %s;
            document.getElementById('email').textContent = E;</script>"""
                .formatted(JSONObject.quote(f.getOrDefault("email", "")), JSONObject.quote(f.getOrDefault("monto", ""))));
        JSONObject u = find("users", "NroDocumento", f.get("nrodoc"));
        if (p.equals("/api-master/login"))
            return u != null && u.getString("Clave").equals(f.get("clave")) ? new JSONObject(u, ACCOUNT) : obj("error", "Documento o clave incorrectos");
        if (p.equals("/api-master/validarToken"))
            return u != null && u.getString("token").equals(f.get("token")) ? new JSONObject(u, ACCOUNT) : obj("error", "Token invalido");
        if (p.equals("/api-master/cambiarClave")) {
            if (u == null || !u.getString("Clave").equals(f.get("actual"))) return obj("error", "La clave actual no es correcta");
            if (f.getOrDefault("nueva", "").isEmpty()) return obj("error", "La clave nueva esta vacia");
            u.put("Clave", f.get("nueva"));
            return obj("mensaje", "Clave actualizada");
        }
        return null;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<title>" + title + "</title>"
            + "<script>function v(id) { return document.getElementById(id).value.trim(); }</script></head><body>\n" + body + "\n</body></html>\n";
    }

    // The first object of data[list] whose key equals value, or null.
    static JSONObject find(String list, String key, String value) throws Exception {
        JSONArray a = data.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString(key).equals(value)) return a.getJSONObject(i);
        return null;
    }

    static JSONObject obj(String key, Object value) throws Exception {
        return new JSONObject().put(key, value);
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            String[] a = kv.split("=", 2);
            if (!a[0].isEmpty()) m.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
        }
        return m;
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
