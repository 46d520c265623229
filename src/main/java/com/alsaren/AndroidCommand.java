/*
 * The commands the desktop PC program sends. Each constant's code travels in header bytes 22-25 of
 * a packet; the codes are numbered once here, in the order AlsaRenService registers the modules.
 */
package com.alsaren;

import java.util.HashMap;

public enum AndroidCommand {
    kCommandTypeCommunicate(1),
    kCommandTypeCommunicateStartWifiConnect(2),
    kCommandTypeFileUpload(3),
    kCommandTypeFileDownload(4),
    kCommandTypeFileUploadNewMode(5),
    kCommandTypeFileDownloadNewMode(6),
    kCommandTypeFileOverwriteSpace(7),
    kCommandTypeFileClearUserData(8),
    kCommandTypeGetStorageInfo(9),
    kCommandTypeGetVideoCountAndSize(10),
    kCommandTypeGetVideoList(11),
    kCommandTypeDoVideoUpdate(12),
    kCommandTypeDoVideoSave(13),
    kCommandTypeDoVideoDelete(14),
    kCommandTypeDoVideoSaveNewMode(15),
    kCommandTypeGetVideoListNewMode(16),
    kCommandTypeGetVideoThumbnailNewMode(17),
    kCommandTypeDoVideoUpdateNewMode(18),
    kCommandTypeDoDeleteAllVideos(19),
    kCommandTypeDoVideoDeleteNewMode(20),
    kCommandTypeGetMusicCountAndSize(21),
    kCommandTypeGetMusicList(22),
    kCommandTypeDoMusicDelete(23),
    kCommandTypeDoMusicSave(24),
    kCommandTypeDoMusicUpdate(25),
    kCommandTypeGetPlayList(26),
    kCommandTypeDoAddMusicToPlayList(27),
    kCommandTypeDoPlaylistSave(28),
    kCommandTypeDoPlaylistUpdate(29),
    kCommandTypeDoPlaylistDelete(30),
    kCommandTypeDoRemoveMusicInPlayList(31),
    kCommandTypeDoMusicSaveNewMode(32),
    kCommandTypeDoMusicUpdateNewMode(33),
    kCommandTypeDoDeleteAllMusic(34),
    kCommandTypeDoMusicDeleteNewMode(35),
    kCommandTypeGetImageCountAndSize(36),
    kCommandTypeGetImageList(37),
    kCommandTypeDoImageDelete(38),
    kCommandTypeDoImageUpdate(39),
    kCommandTypeDoImageSave(40),
    kCommandTypeDoImageSaveNewMode(41),
    kCommandTypeGetImageListNewMode(42),
    kCommandTypeGetImageThumbnailNewMode(43),
    kCommandTypeGetImageAlbumList(44),
    kCommandTypeGetImageListInAlbum(45),
    kCommandTypeGetCameraImageCountAndSize(46),
    kCommandTypeGetCameraImageList(47),
    kCommandTypeDoCreatePhotoAlbum(48),
    kCommandTypeDoCopyImagesToAlbum(49),
    kCommandTypeDoMoveImagesToAlbum(50),
    kCommandTypeDoDeleteAllImages(51),
    kCommandTypeDoImageDeleteNewMode(52),
    kCommandTypeGetBookCountAndSize(53),
    kCommandTypeGetBookList(54),
    kCommandTypeDoDeleteBook(55),
    kCommandTypeDoBookSave(56),
    kCommandTypeDoBookSaveNewMode(57),
    kCommandTypeGetBasicInfo(58),
    kCommandTypeGetPowerInfo(59),
    kCommandTypeGetContactList(60),
    kCommandTypeGetContactCount(61),
    kCommandTypeGetContactGroup(62),
    kCommandTypeGetContactsOfOneGroup(63),
    kCommandTypeGetContactOfFavorite(64),
    kCommandTypeDoContactDelete(65),
    kCommandTypeDoContactSave(66),
    kCommandTypeGetContactTypelabel(67),
    kCommandTypeAddContactToGroup(68),
    kCommandTypeRemoveContactFromGroup(69),
    kCommandTypeGetAccountList(70),
    kCommandTypeGetCallLogList(71),
    kCommandTypeDoCallLogDelete(72),
    kCommandTypeDoCallLogSave(73),
    kCommandTypeGetCallLogCount(74),
    kCommandTypeGetContactListNewMode(75),
    kCommandTypeGetContactDetail(76),
    kCommandTypeQueryContactIcon(77),
    kCommandTypeOverwriteContacts(78),
    kCommandTypeOverwriteCallLog(79),
    kCommandTypeContactPreAuthorize(80),
    kCommandTypeCallLogPreAuthorize(81),
    kCommandTypeGetMessageConversationList(82),
    kCommandTypeGetMessageChatList(83),
    kCommandTypeGetMessageConversationCount(84),
    kCommandTypeDoMessageConversationDelete(85),
    kCommandTypeDoMessageSend(86),
    kCommandTypeDoMessageSmsImport(87),
    kCommandTypeDoMessageIsSmsDefaultApp(88),
    kCommandTypeDoMessageSetSmsDefaultApp(89),
    kCommandTypeDoMessageResetSmsDefaultApp(90),
    kCommandTypeDoMessageGetSystemSmsDefaultApp(91),
    kCommandTypeGetMessageConversationListNewMode(92),
    kCommandTypeGetMessageChatListNewMode(93),
    kCommandTypeGetDisplayNameByPhoneNumber(94),
    kCommandTypeMessageChatDelete(95),
    kCommandTypeOverwriteMessages(96),
    kCommandTypeMessagePreAuthorize(97),
    kCommandTypeGetAppList(98),
    kCommandTypeGetAppCount(99),
    kCommandTypeGetAppInfo(100),
    kCommandTypeGetAppVersionCode(101),
    kCommandTypeApkInstall(102),
    kCommandTypeApkUninstall(103),
    kCommandTypeApkManualInstall(104),
    kCommandTypeApkManualUninstall(105),
    kCommandTypeGetCalendarList(106),
    kCommandTypeDoCalendarDelete(107),
    kCommandTypeDoCalendarSave(108),
    kCommandTypeDoCalendarUpdate(109),
    kCommandTypeDoRootOperate(110),
    kCommandTypeDoStartRootRecoveryServer(111),
    kCommandTypeCancel(112),
    kCommandTypeSwitchPrivacySetting(113),
    kCommandTypeRequestAppPermissionAccess(114),
    kCommandTypeJumpToAppPermissionSetting(115);

    private static final HashMap<Integer, AndroidCommand> byCode = new HashMap<>();

    static {
        for (AndroidCommand command : values()) {
            byCode.put(command.code, command);
        }
    }

    public final int code;

    AndroidCommand(int code) {
        this.code = code;
    }

    /**
     * Returns null for a code that names no command.
     */
    public static AndroidCommand valueOf(int code) {
        return byCode.get(code);
    }
}
