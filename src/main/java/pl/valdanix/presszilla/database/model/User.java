/*
 * Stores a signed-in user as a row: create copies id, names and token from a UserObject, marks the
 * user logged and saves. Because remote_id replaces on conflict, creating the same user again
 * replaces the stored row. Getters return fixed placeholder text instead of null, and setGcmId
 * saves the id together with its version at once.
 */
package pl.valdanix.presszilla.database.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.response.pojo.UserObject;

@Table(name = "users")
public final class User extends Model
{
    @Column(name = "gcm_id")
    private String gcmId;

    @Column(name = "gcm_registered_version")
    private int gcmRegisteredVersion;

    @Column(name = "logged")
    private boolean logged;

    @Column(name = "name")
    private String name;

    @Column(name = "remote_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int remoteId;

    @Column(name = "surname")
    private String surname;

    @Column(name = "token")
    private String token;

    @NotNull
    public String getName()
    {
        return name == null ? "NO NAME" : name;
    }

    public int getRemoteId()
    {
        return remoteId;
    }

    @NotNull
    public String getSurname()
    {
        return surname == null ? "NO SURNAME" : surname;
    }

    @NotNull
    public String getToken()
    {
        return token == null ? "INVALID TOKEN" : token;
    }

    public boolean isLogged()
    {
        return logged;
    }

    /**
     * Returns an empty string when none is stored, unlike the other text getters, which return
     * placeholder text.
     */
    public String getGcmId()
    {
        return gcmId == null ? "" : gcmId;
    }

    public void setGcmId(String gcmId, int gcmRegisteredVersion)
    {
        this.gcmId = gcmId;
        this.gcmRegisteredVersion = gcmRegisteredVersion;
        save();
    }

    public int getGcmRegisteredVersion()
    {
        return gcmRegisteredVersion;
    }

    public static User create(@NotNull UserObject data)
    {
        User user = new User();

        user.remoteId = data.id;
        user.name = data.firstName;
        user.surname = data.lastName;
        user.token = data.token;
        user.logged = true;
        user.save();

        return user;
    }
}
