/*
 * Turns the map-list response into an EntryList and stores it in the owner's list cache under the
 * owner's current list query, then sets LIST_LOADED. Each child element named entry becomes one
 * MapEntry in document order. Any exception while reading or parsing the stream sets NOPE, as do a
 * failed or cancelled request, so the cache is only filled on a complete parse.
 */
package app.screens;

import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.InputStream;

class MapListHttpListener implements HttpResponseListener {
    final MapLoaderScreen owner;

    MapListHttpListener(MapLoaderScreen mapLoaderScreen) {
        owner = mapLoaderScreen;
    }

    @Override
    public void handleHttpResponse(HttpResponse httpResponse) {
        try {
            InputStream res = httpResponse.getResultAsStream();
            Element root = owner.xmlParser.parse(res);
            EntryList inventory = new EntryList();
            for (Element element : root.getChildrenByName("entry")) {
                MapEntry mapEntry = new MapEntry();
                // The entry joins the list before its fields are set. An entry whose type is
                // neither link nor map keeps only its name and type, with src, uuid and version
                // left null.
                inventory.entries.add(mapEntry);
                mapEntry.name = element.get("name");
                mapEntry.type = element.get("type");
                if ("link".equals(mapEntry.type))
                    mapEntry.src = element.get("src");
                else if ("map".equals(mapEntry.type)) {
                    mapEntry.uuid = element.get("uuid");
                    mapEntry.version = element.get("version");
                }
            }
            String sizeTag = "sz" + inventory.entries.size();
            // The key is taken when the response arrives, so it reflects the owner's query
            // settings at that moment, not at request time.
            owner.listCache.put(owner.buildListQuery(), inventory);
            owner.state = MapLoadState.LIST_LOADED;
        } catch (Exception ex) {
            owner.state = MapLoadState.NOPE;
        }
    }

    @Override
    public void failed(Throwable t) {
        owner.state = MapLoadState.NOPE;
    }

    @Override
    public void cancelled() {
        owner.state = MapLoadState.NOPE;
    }
}
