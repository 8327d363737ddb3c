/*
 * Stand-in backend (stubs/server): file upload under /oss, serving each stored file back at the URL it returns;
 * the seeded files (the vehicles' pictures of stubs/vehicles.json) are served from stubs/oss.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class OssEndpoints {
    private final State state;
    /** Stored files by the name in their URL; they live as long as the server. */
    private final Map<String, byte[]> files = new HashMap<>();

    OssEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
        server.route("POST", "/oss/file/upload", true, this::upload);
        server.route("GET", "/oss/file/{name}", false, this::download);
    }

    /** Multipart part `file`; answers {url} where GET serves the bytes back. */
    private Object upload(ApiCall call) throws Refused {
        for (ApiCall.Upload upload : call.files) {
            if (upload.field.equals("file")) {
                String name = UUID.randomUUID().toString().replace("-", "") + "-" + upload.fileName;
                files.put(name, upload.bytes);
                JSONObject data = new JSONObject();
                data.put("url", "http://api1.service.example/oss/file/" + name);
                return data;
            }
        }
        throw new Refused(400, "缺少文件 / missing part file");
    }

    private Object download(ApiCall call) throws Refused {
        byte[] bytes = files.get(call.pathVar("name"));
        Path seeded = Path.of("stubs/oss", call.pathVar("name"));
        if (bytes == null && Files.isRegularFile(seeded)) {
            try {
                bytes = Files.readAllBytes(seeded);
            } catch (IOException e) {
                throw new Refused(500, e.toString());
            }
        }
        if (bytes == null) {
            throw new Refused(404, "文件不存在 / no such file");
        }
        return bytes;
    }
}
