package lib.core.bridge

import android.content.Context
import org.json.JSONObject

/**
 * A page's call to a bridge action: the screen it came from and its parameters.
 */
class BridgeRequest(val context: Context, val params: JSONObject)
