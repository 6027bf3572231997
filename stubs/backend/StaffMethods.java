// Stand-in for the app's backend: missions, hired workers and dismissal, attendance confirmation.
package backend;

import java.util.Map;

class StaffMethods extends Methods {
    StaffMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
