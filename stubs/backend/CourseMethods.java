// Stand-in for the app's backend: certification courses, their orders and payment.
package backend;

import java.util.Map;

class CourseMethods extends Methods {
    CourseMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
