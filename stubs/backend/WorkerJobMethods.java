// Stand-in for the app's backend: jobs as workers see them: browse, details, save, apply, favourites.
package backend;

import java.util.Map;

class WorkerJobMethods extends Methods {
    WorkerJobMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
