package app.net.response;

import com.dorrolia.commom.factory.EntityFactory;
import com.dorrolia.commom.entity.PushMessageEntity;
import org.json.JSONObject;

/**
 * Pulls the "message" field out of a JSON error body; if parsing fails, null is passed on to the
 * base factory.
 */
public class JsonErrorParser extends EntityFactory {
    @Override
    public PushMessageEntity createEntity(String str) {
        String str2 = null;
        try {
            str2 = new JSONObject(str).optString("message", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.createEntity(str2);
    }
}
