// Stand-in for the AHBottomNavigation library (not served by any registry): only the members this app calls.
package com.aurelhubert.ahbottomnavigation

import androidx.annotation.DrawableRes

/**
 * One tab of [AHBottomNavigation]: its title and icon resource.
 */
class AHBottomNavigationItem(val title: String, @DrawableRes val drawableRes: Int)
