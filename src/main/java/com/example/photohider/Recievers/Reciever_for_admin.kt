package com.example.photohider.Recievers

import android.app.admin.DeviceAdminReceiver

/**
 * Device admin that Settings asks for, so the app cannot be uninstalled while it is active.
 */
class Reciever_for_admin : DeviceAdminReceiver()
