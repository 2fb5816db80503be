/*
 * Source of a search hit; SearchAdapter switches on it per row.
 */
package com.solmera.owl.modules.login;

enum SearchType {
    SCANSEARCH, PHONE, SINA, TENCENT
}
