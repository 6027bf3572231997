// Stand-in for the app's backend: a worker's projects, check-in, attendance, missions and wages.
package backend;

import java.util.Map;

class WorkerProjectMethods extends Methods {
    WorkerProjectMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
