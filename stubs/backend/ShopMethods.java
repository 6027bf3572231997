// Stand-in for the app's backend: shop goods, orders and addresses.
package backend;

import java.util.Map;

class ShopMethods extends Methods {
    ShopMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
