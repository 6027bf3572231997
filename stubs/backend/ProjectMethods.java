// Stand-in for the app's backend: projects, shifts and clock-in points, job openings.
package backend;

import java.util.Map;

class ProjectMethods extends Methods {
    ProjectMethods(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Method> methods) {
    }
}
