package app.viewmodel

import kotlinx.coroutines.flow.first

suspend fun PlayPageViewModel.trackCustomMixPlay(mixId: String, previousActivity: Pair<String, String>?) {
        // Check for existing entry before inserting
        val activities = recentActivityRepository.getRecentActivities().first()
        // This is null when there are no activities, which forces an insert.
        val mostRecentActivity = activities.firstOrNull()

        val newEntry = createRecentActivityEntry(mixId, BeatSource.CUSTOM_MIX)

        // If the most recent activity matches the previous activity, update it instead of inserting
        if (previousActivity != null &&
            mostRecentActivity != null && mostRecentActivity.contentId == previousActivity.first
        ) {
            recentActivityRepository.updateRecentActivity(mostRecentActivity, newEntry)
        } else {
            recentActivityRepository.insertRecentActivity(newEntry)
        }
    }
