// Stand-in for the vendor class android.content.pm.PersonaInfo: a secure-container (KNOX) profile,
// a user (the app reads it as a UserInfo) with its container type and removal flag.
package android.content.pm;

public class PersonaInfo extends UserInfo {
    public String type;
    public boolean removePersona;

    public PersonaInfo(int id, String name, String type) {
        super(id, name, 0);
        this.type = type;
    }
}
