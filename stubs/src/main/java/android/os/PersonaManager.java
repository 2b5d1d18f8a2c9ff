// Stand-in for the vendor system service android.os.PersonaManager ("persona"): the device's
// secure containers. One per application; createPersona adds one, markForRemoval flags one.
package android.os;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PersonaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PersonaManager {
    private static final Map<Context, PersonaManager> sManagers = new WeakHashMap<>();
    private final List<PersonaInfo> mPersonas = new ArrayList<>();

    /** The "persona" service of the device the context runs on. */
    public static synchronized PersonaManager get(Context context) {
        Context app = context.getApplicationContext();
        PersonaManager manager = sManagers.get(app);
        if (manager == null) {
            manager = new PersonaManager();
            sManagers.put(app, manager);
        }
        return manager;
    }

    public synchronized int createPersona(String name, String type) {
        int id = 100 + mPersonas.size();
        PersonaInfo info = new PersonaInfo(id, name, type);
        info.serialNumber = id;
        mPersonas.add(info);
        return id;
    }

    public synchronized List<PersonaInfo> getPersonas() {
        return new ArrayList<>(mPersonas);
    }

    public synchronized void markForRemoval(int personaId, ComponentName admin) {
        for (PersonaInfo info : mPersonas) {
            if (info.id == personaId) {
                info.removePersona = true;
            }
        }
    }
}
