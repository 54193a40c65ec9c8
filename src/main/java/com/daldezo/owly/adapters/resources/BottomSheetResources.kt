package com.daldezo.owly.adapters.resources

import com.daldezo.adapster.markers.ItemResources
import com.daldezo.owly.api.model.User
import com.daldezo.owly.model.AppSettings

/**
 * What the bottom sheets' items need: the app settings and the signed-in user.
 */
class BottomSheetResources(settings : AppSettings, val signedInUser : User?) : ItemResources {

    val appSettings : AppSettings = settings

}
