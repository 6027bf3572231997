// Stand-in for the app's backend: messages, wallet and ledger, withdrawals, staging fund, bank cards.
package backend;

import java.util.Map;

class WalletMethods extends Methods {
    WalletMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
