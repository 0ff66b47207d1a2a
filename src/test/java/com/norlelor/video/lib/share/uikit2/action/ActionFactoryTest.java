package com.norlelor.video.lib.share.uikit2.action;

import static org.junit.Assert.assertEquals;

import com.norlelor.tvapi.tv3.result.model.Cast;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.Person;
import com.norlelor.uikit.model.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionFactoryTest {

    private static Person person(String name) {
        Person person = new Person();
        person.n = name;
        return person;
    }

    @Test
    public void clickedEpgDataBecomesTheDetailPageRouteWithItsQuery() {
        EPGData epgData = new EPGData();
        epgData.qipuId = 202301L;
        epgData.chnId = 2;
        epgData.isVip = true;
        epgData.count = 12;
        epgData.desc = "A story";
        epgData.cast = new Cast();
        epgData.cast.director = Arrays.asList(person("Lee"), person(""), person("Kim"));
        epgData.cast.actor = Arrays.asList(person("Ann"));

        Action action = ActionFactory.create3PartyContToAlbumDetailAction(epgData);

        assertEquals(1, action.type);
        assertEquals("route", action.scheme);
        assertEquals("gala", action.host);
        assertEquals("/projection/detailPage", action.path);
        assertEquals("202301", action.query.get("qipuId"));
        assertEquals("2", action.query.get("chnId"));
        assertEquals("true", action.query.get("is_vip"));
        assertEquals("12", action.query.get("count"));
        assertEquals("A story", action.query.get("desc"));
        assertEquals("search", action.query.get("source_from"));
        // empty names are left out of the joined list
        assertEquals("Lee/Kim", action.query.get("director"));
        assertEquals("Ann", action.query.get("actor"));
    }

    @Test
    public void withoutCastThePersonFieldsAreEmptyAndWithoutDataTheQueryIsEmpty() {
        EPGData epgData = new EPGData();
        epgData.qipuId = 7L;

        Action action = ActionFactory.create3PartyContToAlbumDetailAction(epgData);

        assertEquals("", action.query.get("director"));
        assertEquals("", action.query.get("host"));
        assertEquals("", action.query.get("guest"));
        assertEquals("", action.query.get("actor"));
        assertEquals("7", action.query.get("qipuId"));
        assertEquals(0, ActionFactory.create3PartyContToAlbumDetailAction(null).query.size());
    }
}
