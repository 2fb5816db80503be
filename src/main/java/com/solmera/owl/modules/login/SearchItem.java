/*
 * One search hit: its source, the matched record, and its index in that source's data list.
 */
package com.solmera.owl.modules.login;

import com.solmera.owl.modules.login.scansearch.ScanSearchAdapter.ScanSearchItem;

class SearchItem {
    public SearchType itemType;
    public ThirdPartyAccountInfo accountInfo;
    public ScanSearchItem scanSearchItem;
    public int position;
}
