/*
 * Reads the "message" string from a JSON body, using an empty string when the key is absent, and
 * hands it to the inherited createEntity.
 */
package app.net.response;

import com.dorrolia.commom.factory.EntityFactory;
import com.dorrolia.commom.entity.PushMessageEntity;
import org.json.JSONObject;

public class JsonErrorParser extends EntityFactory {
    @Override
    public PushMessageEntity createEntity(String body) {
        String message = null;
        try {
            message = new JSONObject(body).optString("message", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the body fails to parse, message stays null and null is passed on.
        return super.createEntity(message);
    }
}
