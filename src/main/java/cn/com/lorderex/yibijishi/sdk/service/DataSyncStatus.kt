package cn.com.lorderex.yibijishi.sdk.service

/** Sync status the service publishes in `status` (nothing sets or reads it yet). */
class DataSyncStatus
