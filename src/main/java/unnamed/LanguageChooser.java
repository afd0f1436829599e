/*
 * A panel listing six language labels; tapping one stores its two-letter code in the record store
 * named praatLang and starts the start-up chain. handle calls navigate(9), makes sure a country
 * code is set, and launches a BannerFetcher, which on success launches a MenuFetcher in turn.
 * countryCode is public and may be set before a tap; an empty value falls back to MY.
 */
package unnamed;

public final class LanguageChooser extends Panel2 implements EventHandler {

    private ChatController controller;
    private LabelItem indonesianButton;
    private LabelItem englishButton;
    private LabelItem chineseButton;
    private LabelItem malayButton;
    private LabelItem thaiButton;
    private LabelItem vietnameseButton;
    private RecordStorage languageStore;
    /**
     * Empty until a caller sets it; handle replaces an empty value with MY and keeps that value.
     */
    public String countryCode = "";

    public LanguageChooser(ChatController controller2) {
        controller = controller2;

        Component2 component = getRoot2();
        component.setPadding(0, 0);

        LabelItem itemTitle = new LabelItem(Resources.commandList[62] + ":", 4);
        itemTitle.setVisible(false);

        SpacerItem tips = new SpacerItem(1);
        tips.setVisible(false);
        tips.setColor(6, 0xcccccc);

        indonesianButton = new LabelItem(Resources.commandList[10], 4);
        indonesianButton.setColor(0, Resources.colorA);
        indonesianButton.setVisible(true);
        indonesianButton.addTouchListener(this);

        englishButton = new LabelItem(Resources.commandList[11], 4);
        englishButton.setColor(0, Resources.colorA);
        englishButton.setVisible(true);
        englishButton.addTouchListener(this);

        chineseButton = new LabelItem(Resources.commandList[12], 4);
        chineseButton.setColor(0, Resources.colorA);
        chineseButton.setVisible(true);
        chineseButton.addTouchListener(this);

        malayButton = new LabelItem(Resources.commandList[63], 4);
        malayButton.setColor(0, Resources.colorA);
        malayButton.setVisible(true);
        malayButton.addTouchListener(this);

        thaiButton = new LabelItem(Resources.commandList[64], 4);
        thaiButton.setColor(0, Resources.colorA);
        thaiButton.setVisible(true);
        thaiButton.addTouchListener(this);

        vietnameseButton = new LabelItem(Resources.commandList[65], 4);
        vietnameseButton.setColor(0, Resources.colorA);
        vietnameseButton.setVisible(true);
        vietnameseButton.addTouchListener(this);

        component.add(itemTitle);
        component.add(tips);

        // The labels are added in a display order that differs from the order they were created
        // in, with English first.
        component.add(englishButton);
        component.add(indonesianButton);
        component.add(malayButton);
        component.add(chineseButton);
        component.add(thaiButton);
        component.add(vietnameseButton);

        component.requestLayout();
    }

    /**
     * Stores the chosen language and starts loading the start-up data.
     *
     * @param event the selection event
     */
    public final void handle(ActionEvent event) {
        // Events that carry a command are ignored; only item events with a null command are acted
        // on.
        if (event.command == null) {
            // A new RecordStorage is opened on every tap. A tap on an item matching none of the
            // six labels stores nothing but still navigates and fetches.
            languageStore = new RecordStorage("praatLang");

            if (event.item == indonesianButton) {
                languageStore.addRecord("id");
            } else if (event.item == englishButton) {
                languageStore.addRecord("en");
            } else if (event.item == chineseButton) {
                languageStore.addRecord("ch");
            } else if (event.item == malayButton) {
                languageStore.addRecord("ml");
            } else if (event.item == thaiButton) {
                languageStore.addRecord("th");
            } else if (event.item == vietnameseButton) {
                languageStore.addRecord("vi");
            }

            controller.navigate(9);

            BannerFetcher splash;
            // A countryCode of length 0 becomes MY, so the URL always carries a country code
            // value.
            if (countryCode.length() <= 0) {
                countryCode = "MY";
            }

            // The chosen language goes only to the record store; the start-up URL carries
            // lang_code=en and usr_id=0 whichever label was tapped.
            splash = new BannerFetcher(controller,
                    "http://api.example/mobile_service/api.php?m=main&c=do_start_up2&partner_code=PARTNER_CODE&user_id=PARTNER_USER&password=API_PASSWORD&country_code=" + countryCode + "&lang_code=en&usr_id=0&exit=Y&version=4.2&cpn=1" + controller.getAgentId(),
                    countryCode);

            splash.startLoading();
        }
    }
}
