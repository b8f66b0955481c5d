/*
 * Runs callbacks in the ViewModel's coroutine scope: a setup step, background work on the IO
 * dispatcher, then a result step; clearing the ViewModel cancels the job.
 */
package com.example.photohider.Helper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Aysnc : ViewModel() {
    fun <R> execute(
        onPreExecute: () -> Unit,
        doInBackground: () -> R,
        onPostExecute: (R) -> Unit
    ): Job {
        return viewModelScope.launch {
            onPreExecute()

            //runs in background thread without blocking the Main Thread
            val result = withContext(Dispatchers.IO) {
                doInBackground()
            }

            // Runs after the IO block returns, back on the scope's main dispatcher, so it can
            // update views.
            onPostExecute(result)
        }
    }

}
