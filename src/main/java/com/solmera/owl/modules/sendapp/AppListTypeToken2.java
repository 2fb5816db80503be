/*
 * Gson type token for List<AppItem>, so the share-list receiver can deserialize the generic list;
 * the manager field is only stored.
 */
package com.solmera.owl.modules.sendapp;

import com.google.gson.reflect.TypeToken;
import com.solmera.owl.modules.sendapp.entity.AppItem;

import java.util.List;

class AppListTypeToken2 extends TypeToken<List<AppItem>> {

    final ShareAppManager manager;
    AppListTypeToken2(ShareAppManager manager) {
        this.manager = manager;
    }
}
