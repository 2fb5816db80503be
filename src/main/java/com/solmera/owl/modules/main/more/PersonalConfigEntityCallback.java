/*
 * Applies the personal config reply. When ok equals 1, a nameChange of 1 locks name editing and a
 * sexChange of 1 locks sex editing on the activity; each flag is checked on its own.
 */
package com.solmera.owl.modules.main.more;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.MoreSetConfigEntity;

class PersonalConfigEntityCallback extends JsonCallback {

	final MorePersonalConfigActivity activity;

	PersonalConfigEntityCallback(MorePersonalConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object obj) {
		applyChanges((MoreSetConfigEntity) obj);
	}

	public void applyChanges(MoreSetConfigEntity information) {
		if (information.ok == 1) {
			if (information.nameChange == 1)
				activity.lockNameChange();
			if (information.sexChange == 1)
				activity.lockSexChange();
		}
	}

	/**
	 * Only passes to the default JsonCallback error handling.
	 */
	@Override
	public void onHasAnyException(Throwable t) {
		super.onHasAnyException(t);
	}
}
