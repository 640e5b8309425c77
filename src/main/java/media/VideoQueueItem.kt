package media

/** The rows VideoFolderFragment receives and queues for play: the folder screen's list items. */
typealias VideoQueueItem = ListItem
