/*
 * A data holder with fields only, extending BaseEntity and holding no logic, so whatever code
 * parses it sets the public fields directly.
 */
package com.solmera.owl.modules.main.more;

import com.solmera.owl.entity.BaseEntity;

public class AppConfigEntity extends BaseEntity {

		public int oid;
		public boolean update;
		public int verson;
		public String message;
		public long timeStamp;
		public int synchro_time;
		public int invite_min;
        public int activeState;

}
