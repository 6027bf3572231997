// Stand-in for the app's backend: a unit's finances, bills and wages by project.
package backend;

import java.util.Map;

class FinanceMethods extends Methods {
    FinanceMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
