// Stand-in for the app's backend: the worker pool, bookmarks, hiring, applications, dismissal requests, notices.
package backend;

import java.util.Map;

class CompanyWorkerMethods extends Methods {
    CompanyWorkerMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
