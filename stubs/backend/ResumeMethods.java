// Stand-in for the app's backend: résumés, real-name and health checks, profile, phone and password.
package backend;

import java.util.Map;

class ResumeMethods extends Methods {
    ResumeMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
