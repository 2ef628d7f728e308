package co.eldador.app.fokoud.models;

import java.util.List;

/**
 * A navigation binder of a community, such as "myDocs", "myTasks" or "myArchivedTasks". Its
 * sections say where their content is loaded from (baseUrl, relative to the REST endpoint), and
 * referencedBinders lists other binders linked from this one.
 */
public class Binder {

    private String id;
    private String name;
    private String type;
    private String baseUrl;
    private String communityId;
    private boolean isHidden;
    private Meta meta;
    private List<Section> sections;
    private List<Binder> referencedBinders;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCommunityId() {
        return communityId;
    }

    public boolean getIsHidden() {
        return isHidden;
    }

    public Meta getMeta() {
        return meta;
    }

    public List<Section> getSections() {
        return sections;
    }

    public List<Binder> getReferencedBinders() {
        return referencedBinders;
    }

    /**
     * Extra state of a binder or section: whether it has unseen updates, the root folder of a
     * documents binder, and the task badge counts.
     */
    public static class Meta {

        private boolean hasUpdates;
        private String rootFolderId;
        private Badges badges;

        public boolean getHasUpdates() {
            return hasUpdates;
        }

        public String getRootFolderId() {
            return rootFolderId;
        }

        public Badges getBadges() {
            return badges;
        }

        /**
         * Task counts shown as badges; missing counts read as 0.
         */
        public static class Badges {

            private int totalInReviewTasks;
            private int totalNeedsChangesTasks;
            private int totalNotCompletedTasks;

            public int getTotalInReviewTasks() {
                return totalInReviewTasks;
            }

            public int getTotalNeedsChangesTasks() {
                return totalNeedsChangesTasks;
            }

            public int getTotalNotCompletedTasks() {
                return totalNotCompletedTasks;
            }
        }
    }

    /**
     * One list inside a binder, e.g. "folders", "documents", "assignedTasks" or "completedTasks".
     * Sections are used as map keys, so two sections with the same id and type are equal even when
     * they come from different responses.
     */
    public static class Section {

        private String id;
        private String type;
        private String heading;
        private String baseUrl;
        private Meta meta;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getHeading() {
            return heading;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public Meta getMeta() {
            return meta;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Section)) {
                return false;
            }
            Section other = (Section) o;
            return id != null && id.equals(other.id)
                    && (type == null ? other.type == null : type.equals(other.type));
        }

        @Override
        public int hashCode() {
            return id == null ? 0 : id.hashCode();
        }
    }
}
