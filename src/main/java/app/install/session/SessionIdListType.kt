package app.install.session

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for List<Int> session IDs
 */
class SessionIdListType : TypeToken<List<Int>>()
