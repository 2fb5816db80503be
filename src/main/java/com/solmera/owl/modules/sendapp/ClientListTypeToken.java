/*
 * Captures List<ClientInfoEntity> through Gson's TypeToken, so requestClientList can give its
 * receiver the full element type.
 */
package com.solmera.owl.modules.sendapp;

import com.google.gson.reflect.TypeToken;
import com.solmera.owl.modules.sendapp.entity.ClientInfoEntity;

import java.util.List;

class ClientListTypeToken extends TypeToken<List<ClientInfoEntity>>{
	final AppShareManager manager;
	ClientListTypeToken(AppShareManager manager){
		this.manager = manager;
	}
}
