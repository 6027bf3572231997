// Stand-in for the app's backend: uploads (File.Set keeps the file and answers where it is served back).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

class FileMethods extends Methods {
    /** The path under which stored files are served. */
    static final String FILES = "/files/";

    FileMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
        methods.put("File.Set", this::setFile);
    }

    /** The multipart "file" part was stored while reading the request; its stored name arrives under "file". */
    private JsonObject setFile(JsonObject data, Store.User user) {
        if (user == null) {
            return needLogin();
        }
        String name = str(data, "file");
        if (isEmpty(name)) {
            return error(BAD_DATA, "请选择文件");
        }
        JsonObject info = object("insertId", name);
        info.addProperty("filepath", store.baseUrl + FILES + name);
        return ok("上传成功", info);
    }
}
