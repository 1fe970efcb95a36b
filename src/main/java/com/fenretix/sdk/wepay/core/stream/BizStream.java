/*
 * Abstract base that tracks a chain of BizRequest nodes joined by their next and previous links,
 * using a shared sentinel node to mark ends instead of null. The constructor sets the head, calls
 * the subclass hooks onInit and onBind, and then calls applyEvoke. applyEvoke copies the first
 * non-null Evoke found along the chain onto every node. findHead walks backwards from the stored
 * head, and the other traversals walk forwards from that result, so they also see streams joined
 * in by link.
 */
package com.fenretix.sdk.wepay.core.stream;

import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import com.fenretix.sdk.wepay.core.meta.FenretixBizCode;
import com.fenretix.sdk.wepay.core.meta.Evoke;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import app.biz.page.BizRequest;
import app.biz.page.EvokeCopyKt;

public abstract class BizStream {
    /**
     * A main-looper handler shared by all instances; cancelPending clears its whole queue.
     */
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());
    /* ==== List-Like Structure ==== */
    public final static BizRequest sentinelNode = new BizRequest(FenretixBizCode.UNKNOWN, null);
    public final FenretixBizCode bizCode;
    /**
     * A per-instance map with a fresh BizRequest for each code, with UNKNOWN mapped to the shared
     * sentinel; the anonymous subclass's initializer fills it as each stream is created.
     */
    public final Map<FenretixBizCode, BizRequest> nodesByCode = new HashMap<FenretixBizCode, BizRequest>() {{
        for (FenretixBizCode code : FenretixBizCode.values()) {
            put(code, FenretixBizCode.UNKNOWN != code ? new BizRequest(code) : sentinelNode);
        }
    }};

    /**
     * 末尾节点
     */
    public BizRequest tail;
    /**
     * 起始节点
     */
    public BizRequest head;
    /**
     * 后退节点
     */
    public BizRequest backLink;
    /**
     * 容器绑定
     */
    public Class<? extends ContextThemeWrapper> wrapperClass;
    public boolean locked;

    public BizRequest getNode(FenretixBizCode code) {
        return nodesByCode.get(code);
    }

    /**
     * The back link, or the head while the back link is still the sentinel.
     */
    public BizRequest getBackLink() {
        return isValid(backLink) ? backLink : head;
    }

    {
        // Instance initializers run before the constructor body, so every link starts at the
        // sentinel; the constructor then replaces only head.
        tail = head = backLink = sentinelNode;
    }

    public BizStream lock() {
        locked = true;
        return this;
    }

    /**
     * The removal is itself posted, so messages already queued ahead of it still run. Everything
     * still pending when it runs, including callbacks posted after this call, is removed.
     */
    public BizStream cancelPending() {
        mainHandler.post(() -> {
            mainHandler.removeCallbacksAndMessages(null);
        });
        return this;
    }

    /**
     * A node counts as an end both when it is the sentinel and when it carries the UNKNOWN code.
     */
    public static boolean isValid(BizRequest node) {
        return node != null && node != sentinelNode && node.code != FenretixBizCode.UNKNOWN;
    }

    /**
     * Creates a node with a copy of the given node's evoke and no links, and stores it only in
     * tail. Because findTail and chain follow next links from the head, they do not reach it.
     */
    public BizStream append(BizRequest node) {
        FenretixBizCode code = node.code;
        Evoke nEvoke = EvokeCopyKt.copy(Evoke.createEmpty(), node.evoke);
        tail = new BizRequest(code, nEvoke, null, null);
        return this;
    }

    /**
     * Walks next links from node; e.g. a chain A -> B gives "BizStream: [A, B]", and an invalid
     * start gives "BizStream: []".
     */
    public final String describeChain(BizRequest node) {
        StringBuilder builder = new StringBuilder("BizStream: [");
        while (isValid(node)) {
            builder.append(node.code);
            node = node.nextNode();
            if (isValid(node)) builder.append(", ");
        }
        builder.append(']');
        return builder.toString();
    }

    @NotNull
    @Override
    public String toString() {
        return describeChain(findHead());
    }

    @SuppressWarnings("EqualsReplaceableByObjectsCall")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        BizStream bizStream = (BizStream) obj;
        // Only head and bizCode take part; tail, backLink, locked and wrapperClass do not, and
        // hashCode uses the same two fields.
        return Objects.equals(head, bizStream.head) && bizCode == bizStream.bizCode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(head, bizCode);
    }

    /**
     * Returns the sentinel when the stored head is not valid.
     */
    public final BizRequest findHead() {
        BizRequest node = head;
        while (isValid(node)) {
            BizRequest prev = node.prevNode();
            if (!isValid(prev)) return node;
            node = prev;
        }
        return sentinelNode;
    }

    /**
     * Starts from findHead rather than from the tail field.
     */
    public final BizRequest findTail() {
        BizRequest node = findHead();
        while (isValid(node)) {
            BizRequest next = node.nextNode();
            if (!isValid(next)) return node;
            node = next;
        }
        return sentinelNode;
    }

    /**
     * The nodes from the head to the tail, in chain order.
     */
    public final List<BizRequest> chain() {
        return fromHead(sentinelNode);
    }

    /**
     * The nodes from the head up to and including node (to the tail when node is not in the
     * chain).
     */
    public final List<BizRequest> fromHead(BizRequest node) {
        List<BizRequest> nodes = new ArrayList<>();
        BizRequest el = findHead();
        while (isValid(el)) {
            nodes.add(el);
            if (el == node) break;
            el = el.nextNode();
        }
        return nodes;
    }

    /**
     * 流水线贯通
     */
    public BizStream applyEvoke() {
        // The walk stops at the first node with a non-null evoke. fillEvoke then gives that same
        // Evoke object to every node from the head, including the nodes before it.
        BizRequest el = findHead();
        while (isValid(el)) { // header evoke
            if (el.evoke != null) break;
            el = el.nextNode();
        }
        Evoke evoke = el.evoke; // get evoke
        fillEvoke(findHead(), evoke);
        return this;
    }

    /**
     * Links the other stream's tail to this stream's head.
     */
    public final void link(BizStream other, boolean doubleLink) {
        // If either this stream's head or the other stream's tail is invalid, nothing changes.
        // Otherwise, with other X -> Y and this A -> B, the chain becomes X, Y, A, B. The previous
        // link is set only when doubleLink is true. Because head is then moved to the other
        // stream's head, findHead reaches the front either way.
        BizRequest head = findHead();
        if (!isValid(head)) return;
        BizRequest otherTail = other.findTail();
        if (!isValid(otherTail)) return;
        otherTail.next = head;
        if (doubleLink) head.previous = otherTail;
        this.head = other.findHead();
    }

    /**
     * Every valid node from node to the end of the next chain gets the same evoke reference.
     */
    public final void fillEvoke(BizRequest node, Evoke evoke) {
        while (isValid(node)) {
            if (isValid(node)) {
                node.evoke = evoke;
            }
            node = node.nextNode();
        }
    }

    public BizStream(FenretixBizCode code, Evoke evoke) {
        this(code, new BizRequest(code, evoke));
    }

    public BizStream(BizRequest node) {
        this(node.getCode(), node);
    }

    /**
     * A null, sentinel or UNKNOWN node leaves the sentinel as head. The hooks run from the
     * constructor, before subclass field initializers and constructor bodies. applyEvoke runs
     * after the hooks, so nodes they link in also receive the evoke.
     */
    public BizStream(FenretixBizCode code, BizRequest node) {
        head = isValid(node) ? node : sentinelNode;
        this.bizCode = code;
        onInit();
        onBind();
        applyEvoke();
    }

    public abstract void onInit();

    public abstract void onBind();

}
