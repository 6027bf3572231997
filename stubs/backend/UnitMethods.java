// Stand-in for the app's backend: employing units and managers.
package backend;

import java.util.Map;

class UnitMethods extends Methods {
    UnitMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
